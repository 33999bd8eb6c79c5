/*
 * A unit of work: load runs it, then the getters report the outcome.
 */
package com.elberex.core.services.synchronization.tasks;

public interface Task<RESULT> {

    void load();

    String getName();

    RESULT getResult();

    Throwable getError();

}
