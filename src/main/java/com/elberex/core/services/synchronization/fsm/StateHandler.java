package com.elberex.core.services.synchronization.fsm;

/**
 * The synchronization fsm machine handler. The handler handle all needed actions for a current fsm machine state and returns new state that will be available.
 * Handler can return null to finish the process; the machine then goes back to the waiting state, like with {@link SyncEvent#DISCARD_SYNC}.
 *
 * @param <PAYLOAD> Object. This object will be transferred to the next state handler.
 */
public interface StateHandler<PAYLOAD> {

    /**
     * Returns the next event, whose from state must equal the state given, or null to finish.
     */
    ProcessResult<PAYLOAD> handle(SyncFsmState state, PAYLOAD payload);
}
