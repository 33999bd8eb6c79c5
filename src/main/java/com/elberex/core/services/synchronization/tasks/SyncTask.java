/*
 * Runs one module's asynchronous sync as a blocking Task. load starts syncData and waits on a
 * one-shot latch until the listener reports success or an error. It then keeps the outcome for
 * getResult and getError.
 */
package com.elberex.core.services.synchronization.tasks;

import com.elberex.core.services.synchronization.ModuleSynchronizable;
import com.elberex.core.services.synchronization.UpdateListener;

import java.util.concurrent.CountDownLatch;

public class SyncTask implements Task<Boolean> {

    private final ModuleSynchronizable synchronizable;
    private boolean result;
    private Throwable error;

    public SyncTask(ModuleSynchronizable synchronizable){
        this.synchronizable = synchronizable;
    }

    @Override
    public void load() {
        try {
            System.err.println("Sync " + synchronizable.getClass().getSimpleName());
            // Count of one: whichever listener callback runs first releases the waiting thread.
            CountDownLatch latch = new CountDownLatch(1);
            synchronizable.syncData(new UpdateListener() {
                @Override
                public void onEndUpdate() {
                    result = true;
                    latch.countDown();
                }

                @Override
                public void onError(Exception exc) {
                    result = false;
                    error = exc;
                    latch.countDown();
                }
            });
            // The latch also makes the result and error written by the callback visible to this
            // thread once await returns.
            latch.await();
            System.err.println("Syncronization done with result: " + result + " in module " + synchronizable.getClass().getSimpleName());
        } catch (Exception e){
            System.err.println("Syncronization error in module " + synchronizable.getClass().getSimpleName());
        }
    }

    @Override
    public String getName() {
        return "syncmodule " + synchronizable.getClass().getSimpleName();
    }

    @Override
    public Boolean getResult() {
        return result;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
