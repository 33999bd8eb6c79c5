/*
 * Callback that takes a result value and a Throwable together.
 */
package com.elberex.core.services.synchronization.tasks;

public interface TaskResultHandler<R> {

    void handle(R result, Throwable t);
}
