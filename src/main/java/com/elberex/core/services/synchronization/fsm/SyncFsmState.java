package com.elberex.core.services.synchronization.fsm;

/**
 * States of SyncFsm; every run starts and ends at WAITING.
 */
public enum SyncFsmState {
    /**
     * Wait an sync event.
     */
    WAITING,
    /**
     * Check data that are in local storage
     */
    CHECK_LOCAL_DATA,
    /**
     * Send data to server
     */
    SENDING,
    /**
     * Find ways to handle exception, that occurred at sending stage.
     */
    HANDLING_SEND_ERRORS,
    /**
     * Receive data from server.
     */
    RECEIVING,
    /**
     * Find ways to handle exception, that occurred at receiving stage.
     */
    HANDLING_RECEIVING_ERRORS
}
