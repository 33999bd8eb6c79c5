/*
 * Runs a batch of module sync tasks in parallel and reports progress to a SyncProgressListener.
 * sync() refreshes the auth token first. parallelTasks then submits every task to a thread pool
 * and, on the calling thread, collects the results in the order they finish. The executeTasks
 * handler classifies each result's error, updates the shared stop flag and replaces currentState.
 * isSyncStarted allows only one run at a time, and the final state decides between onError and
 * onComplete.
 */
package com.elberex.core.services.synchronization;

import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.auth.AuthInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.synchronization.tasks.Task;
import com.elberex.core.services.synchronization.tasks.TaskResultHandler;

import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The module synchronization service.
 */
public class CoreSynchronizationService {
    private final AuthStorage authStorage;

    private boolean isSyncStarted;

    private boolean shouldStopSync;

    private final AuthInteractor authInteractor;

    private SyncState currentState;

    @Inject
    public CoreSynchronizationService(AuthInteractor authInteractor, AuthStorage authStorage) {
        this.authInteractor = authInteractor;
        this.authStorage = authStorage;
    }

    /**
     * Synchronize content of modules.
     *
     * @param tasks    list of synchronization tasks.
     * @param listener is a listener for callback events
     */
    public void sync(List<Task<Boolean>> tasks, final SyncProgressListener listener) {
        // A call made while a run is active does not start another run; the listener just gets
        // onComplete.
        if (isSyncStarted) {
            listener.onComplete();
            return;
        }

        try {
            isSyncStarted = true;
            shouldStopSync = false;
            currentState = new SyncState(tasks.size(), 0, false, false);

            SyncLog syncLog = new SyncLog();
            syncLog.start();

            listener.onStart();
            System.err.println("Refresh token before sync");
            // The token is refreshed before any task starts; if this fails, every task is skipped
            // and the failure is reported through the catch below.
            authInteractor.refreshToken(authStorage);
            executeTasks(tasks, listener);

            currentState = new SyncState(currentState.totalModules, currentState.synchronizedModules, currentState.hasErrors, currentState.shouldStopSync);
            listener.onProgress(currentState);

            if (currentState.hasErrors) {
                listener.onError(new SynchronizationException(currentState.shouldStopSync));

                isSyncStarted = false;
                return;
            }

            isSyncStarted = false;

            syncLog.end();
            System.err.println("RS: Synchronization:\n" +
                    "RS: Time = " + (syncLog.time()) + " ms\n" +
                    "RS: Size = " + syncLog.files +
                    " files\n");
            listener.onComplete();
        } catch (Exception e) {
            listener.onError(e);
            isSyncStarted = false;
        }
    }


    private void executeTasks(List<Task<Boolean>> tasks, final SyncProgressListener listener) {
        // Runs on the sync() thread once for each reported task. Example with three tasks: A
        // succeeds, giving (3,1,false,false). B fails with MaintenanceException, so the stop flag
        // is set and the state becomes (3,2,true,true). If C is already done, it is reported as
        // SynchronizationException(true) with a null result, which counts as an error, giving
        // (3,3,true,true), so sync() calls onError.
        parallelTasks(tasks, tasks.size(), (isSuccessful, error) -> {
            boolean shouldStopSync = checkIsErrorShouldStopSync(error);
            this.shouldStopSync = shouldStopSync || this.shouldStopSync;
            currentState = new SyncState(currentState.totalModules, currentState.synchronizedModules + 1, !Boolean.TRUE.equals(isSuccessful) || currentState.hasErrors, shouldStopSync || currentState.shouldStopSync);
            listener.onProgress(currentState);
        });
    }

    /**
     * Only the error itself and its direct cause are inspected. An UpdateException as the error
     * stops the run only when its shouldStopSync() is true; as the cause, that flag is the answer.
     */
    private boolean checkIsErrorShouldStopSync(Throwable error) {
        if (error == null) {
            return false;
        }

        Throwable cause = error.getCause();
        if (error instanceof MaintenanceException) {
            return true;
        }

        if (error instanceof UpdateException && ((UpdateException) error).shouldStopSync()) {
            return true;
        }

        if (cause != null) {
            if (cause instanceof MaintenanceException) {
                return true;
            }

            if (cause instanceof UpdateException) {
                return ((UpdateException) cause).shouldStopSync();
            }
        }

        return false;
    }

    @SuppressWarnings ("unchecked")
    private <R> void parallelTasks(List<Task<R>> tasks, int tasksCount, TaskResultHandler<R> resultHandler) {
        // One thread per task, so all tasks load at once. With an empty list the pool cannot be
        // created with zero threads, so sync() ends in onError.
        ExecutorService taskExecutor = Executors.newFixedThreadPool(tasksCount);
        CompletionService<Task<R>> completionService = new ExecutorCompletionService<Task<R>>(taskExecutor);
        for (final Task task : tasks) {
            System.err.println("Sync: send task "+task.getName());
            completionService.submit(() -> {
                System.err.println("Sync: task processed "+task.getName());
                task.load();
                return task;
            });
        }

        for (int i = 0; i < tasks.size(); i++) {
            try {
                // poll() does not block and returns null until some task finishes, so the loop
                // sleeps 100 ms between checks and can notice a stop request meanwhile.
                Future<Task<R>> taskFuture = completionService.poll();
                while (taskFuture == null) {
                    if (shouldStopSync) {
                        resultHandler.handle(null, new SynchronizationException(true));
                        break;
                    }

                    Thread.sleep(100);
                    taskFuture = completionService.poll();
                }

                // After a stop request, remaining slots are reported as stopping errors instead of
                // reading their results.
                if(shouldStopSync) {
                    resultHandler.handle(null, new SynchronizationException(true));
                } else {
                    // get() throws if load() threw; the catch then reports that exception as a
                    // failed result.
                    Task<R> task = taskFuture.get();
                    System.err.println("Sync: task handle " + task.getName());
                    resultHandler.handle(task.getResult(), task.getError());
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultHandler.handle(null, e);
            }
        }

        // shutdown() lets running tasks finish; the wait is capped at one second, after which this
        // method returns anyway.
        taskExecutor.shutdown();
        try {
            taskExecutor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
