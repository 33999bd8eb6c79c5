/*
 * Pairs the event a state handler chose with the payload passed to the next state.
 */
package com.elberex.core.services.synchronization.fsm;

public class ProcessResult<PAYLOAD> {
    public SyncEvent event;
    public PAYLOAD payload;

    public ProcessResult(SyncEvent event, PAYLOAD payload) {
        this.event = event;
        this.payload = payload;
    }
}
