package com.elberex.core.services.synchronization.fsm;

/**
 * Thrown while sending data to finish the synchronization early; the update listener's onEndUpdate is called.
 */
public class SyncDoneException extends Exception {
}
