/*
 * Drives a StateHandler through SyncFsmState values. process() hands the current state and payload
 * to the handler and follows the returned event when its from-state matches the current one. A
 * null result resets to WAITING with no payload, and a mismatched event only logs and leaves the
 * state unchanged.
 */
package com.elberex.core.services.synchronization.fsm;

import static com.elberex.core.services.synchronization.fsm.SyncFsmState.WAITING;

/**
 * Synchronization finite-state machine. State changes after each {@link #process()} run.
 */
public class SyncFsm<PAYLOAD> {
    private final StateHandler<PAYLOAD> stateHandler;
    private SyncFsmState currentState;

    private PAYLOAD payload;
    private StateChangeListener listener;

    public SyncFsm(StateHandler<PAYLOAD> stateHandler) {
        this.stateHandler = stateHandler;
        this.currentState = WAITING;
    }

    /**
     * Process state. State will change continuously until current event result will be null.
     */
    public void process() {
        ProcessResult<PAYLOAD> result = stateHandler.handle(getCurrentState(), payload);
        if (result == null) {
            setState(WAITING, null);
        } else if (result.event.from == getCurrentState()) {
            setState(result.event.to, result.payload);
            // Recursion continues until the handler returns null; a full RewardsStateHandler run
            // goes WAITING, CHECK_LOCAL_DATA, SENDING, RECEIVING, then back to WAITING within one
            // call.
            process();
        } else {
            System.out.println("Synchronization: Wrong event");
        }
    }

    public SyncFsmState getCurrentState() {
        return currentState;
    }

    private void setState(SyncFsmState newState, PAYLOAD newPayload) {
        if (listener != null) listener.onStateChanged(this.currentState, newState);
        currentState = newState;
        payload = newPayload;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    public interface StateChangeListener {
        void onStateChanged(SyncFsmState oldState, SyncFsmState newState);
    }
}
