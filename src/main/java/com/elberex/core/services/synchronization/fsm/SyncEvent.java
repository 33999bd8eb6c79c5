package com.elberex.core.services.synchronization.fsm;

import static com.elberex.core.services.synchronization.fsm.SyncFsmState.*;

/**
 * Each event is allowed only from its from state; SyncFsm ignores one whose from doesn't match the
 * current state.
 */
public enum SyncEvent {
    /**
     * Start synchronization
     */
    SYNC(WAITING, CHECK_LOCAL_DATA),

    /**
     * Start sending data to the server.
     */
    SEND(CHECK_LOCAL_DATA, SENDING),


    /**
     * Start receiving full content
     */
    RECEIVE_IF_LOCAL_DATA_NOT_VALID(CHECK_LOCAL_DATA, RECEIVING),

    /**
     * Start waiting timeout for an next synchronization process.
     */
    DISCARD_SYNC(CHECK_LOCAL_DATA, WAITING),


    /**
     * Ask payloadHandle handle error that occurred on sending data.
     */
    HANDLE_SEND_ERRORS(SENDING, HANDLING_SEND_ERRORS),


    /**
     * Start receiving data from the server in case if sending data is successfully completed.
     */
    RECEIVE(SENDING, RECEIVING),

    /**
     * Start receiving data from the server in case of fixing of the previous error.
     */
    RECEIVE_AFTER_HANDLING_ERRORS(HANDLING_SEND_ERRORS, RECEIVING),


    /**
     * Ask payloadHandle handle error that occurred on receiving data.
     */
    HANDLE_RECEIVE_ERRORS(RECEIVING, HANDLING_RECEIVING_ERRORS),

    /**
     * Finish synchronization and wait an next sync event.
     */
    DONE(RECEIVING, WAITING),
    /**
     * Finish synchronization and wait an next sync event.
     */
    DONE_AFTER_HANDLING_ERRORS(HANDLING_RECEIVING_ERRORS, WAITING);

    /**
     * {@link SyncFsmState} that is available for current event
     */
    public final SyncFsmState from;

    /**
     * {@link SyncFsmState} that will be transit after event will be fired.
     */
    public final SyncFsmState to;

    SyncEvent(SyncFsmState from, SyncFsmState to) {
        this.from = from;
        this.to = to;
    }
}
