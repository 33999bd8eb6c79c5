package com.elberex.core.services.synchronization.fsm;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.ErrorChecker;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.synchronization.UpdateListener;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for sync handlers. One handle() call runs one state and returns the next event, or null to
 * end the run. The listener must be set before handle() runs.
 */
public abstract class BaseStateHandler<PAYLOAD> implements StateHandler<PAYLOAD> {
    private final AppEventBus eventBus;

    private Exception sendException;
    private Exception receiveException;

    private ErrorChecker errorChecker;

    private UpdateListener listener;

    /**
     * Starts at zero, so the first WAITING always proceeds.
     */
    private long lastSyncTime;

    private static final long TIMEOUT = 1000L;

    public BaseStateHandler(AppEventBus eventBus) {
        errorChecker = new ErrorChecker(eventBus);
        this.eventBus = eventBus;
    }

    @Override
    public ProcessResult<PAYLOAD> handle(SyncFsmState state, PAYLOAD o) {
        PAYLOAD payload = o;
        // A null payload is replaced by createPayload() in every state, not only the first.
        if (payload == null) {
            payload = createPayload();
        }

        switch (state) {
            case WAITING:
                // A sync started within getTimeoutBetweenSyncs() of the previous one is skipped:
                // with 1000 ms and a last start at t=5000, a call at t=5800 is cancelled and one
                // at t=6000 runs.
                if (lastSyncTime + getTimeoutBetweenSyncs() > System.currentTimeMillis()) {
                    onCancel();
                    listener.onEndUpdate();
                    return null;
                }
                lastSyncTime = System.currentTimeMillis();
                return new ProcessResult<>(SyncEvent.SYNC, payload);

            case CHECK_LOCAL_DATA:
                if (isLocalDataInvalidOrEmpty(payload)) {
                    return new ProcessResult<>(SyncEvent.RECEIVE_IF_LOCAL_DATA_NOT_VALID, payload);
                } else {
                    return new ProcessResult<>(SyncEvent.SEND, payload);
                }

            case SENDING:
                try {
                    payload = sendData(payload);
                    return new ProcessResult<>(SyncEvent.RECEIVE, payload);
                } catch (SyncDoneException e) {
                    listener.onEndUpdate();
                    return null;
                } catch (Exception e) {
                    // Kept for HANDLING_SEND_ERRORS, which reports it when the error can't be
                    // handled.
                    sendException = e;
                    payload = createPayloadWithSendException(payload, e);
                    return new ProcessResult<>(SyncEvent.HANDLE_SEND_ERRORS, payload);
                }

            case RECEIVING:
                try {
                    PAYLOAD newPayload;
                    // The local data check is repeated here since RECEIVING is entered from both
                    // CHECK_LOCAL_DATA and the send paths.
                    if (isLocalDataInvalidOrEmpty(payload)) {
                        newPayload = receiveAllData(payload);
                        payload = newPayload;
                        listener.onEndUpdate();
                        return null;
                    }
                    payload = receiveUpdates(payload);
                    listener.onEndUpdate();
                    return null;
                } catch (Exception e) {
                    receiveException = e;
                    PAYLOAD newPayload = createPayloadWithReceiveException(payload, e);
                    return new ProcessResult<>(SyncEvent.HANDLE_RECEIVE_ERRORS, newPayload);
                }

            case HANDLING_SEND_ERRORS:
                PAYLOAD newPayload = handleSendErrors(payload);
                // Null means the error could not be handled; a maintenance error also fires a UI
                // event before onError.
                if (newPayload == null) {
                    if (sendException instanceof MaintenanceException) {
                        eventBus.fireEventOnUiThread(new CoreEvents.Maintenance());
                    }
                    listener.onError(sendException);
                    return null;
                }
                return new ProcessResult<>(SyncEvent.RECEIVE_AFTER_HANDLING_ERRORS, newPayload);

            case HANDLING_RECEIVING_ERRORS:
                newPayload = handleReceiveErrors(payload);
                if (newPayload == null) {
                    if (receiveException instanceof MaintenanceException) {
                        eventBus.fireEventOnUiThread(new CoreEvents.Maintenance());
                    }
                    listener.onError(receiveException);
                    return null;
                }
                // A handled receive error ends the update as a success.
                listener.onEndUpdate();
                return null;
        }
        return null;
    }

    /**
     * Called when a synchronization is skipped because the timeout between syncs has not passed yet.
     */
    public abstract void onCancel();

    /**
     * Create void payload. Payload is used for tracking process.
     */
    public abstract PAYLOAD createPayload();

    /**
     * This method must send data to server.
     */
    protected abstract PAYLOAD sendData(PAYLOAD payload) throws UpdateException, MaintenanceException, RequestException, SyncDoneException;

    /**
     * This method must receive only updated since last synchronization entities.
     */
    protected abstract PAYLOAD receiveUpdates(PAYLOAD payload) throws MaintenanceException, UpdateException, RequestException;

    /**
     * This method must receive full content if local data is invalid or empty.
     */
    protected abstract PAYLOAD receiveAllData(PAYLOAD payload) throws MaintenanceException, UpdateException, RequestException;

    /**
     * This method must check local data and return result of check.
     *
     * @return true if data is empty or invalid. Otherwise return false.
     */
    protected abstract boolean isLocalDataInvalidOrEmpty(PAYLOAD payload);

    /**
     * Handle errors that are occur on sending data stage.
     *
     * @return null if errors can't be handled. Return not null otherwise.
     */
    protected abstract PAYLOAD handleSendErrors(PAYLOAD payload);

    /**
     * Handle errors that are occur on receiving data stage.
     *
     * @return null if errors can't be handled. Return not null otherwise.
     */
    protected abstract PAYLOAD handleReceiveErrors(PAYLOAD payload);

    /**
     * @return payload that will be used for handling errors on receiving stage.
     */
    protected abstract PAYLOAD createPayloadWithReceiveException(PAYLOAD payload, Exception exception);

    /**
     * @return payload that will be used for handling errors on sending stage.
     */
    protected abstract PAYLOAD createPayloadWithSendException(PAYLOAD payload, Exception exception);

    protected long getTimeoutBetweenSyncs() {
        return TIMEOUT;
    }

    /**
     * This method calls call async and block thread during waiting response.
     */
    public <R, T extends BaseElberexBean<R, ?>> R callAsyncAndWaitCompletion(Call<T> call) throws MaintenanceException, UpdateException, RequestException {
        ResponseContainer<T> result = new ResponseContainer<>();

        try {
            final CountDownLatch latch = new CountDownLatch(1);
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    result.response = response;
                    latch.countDown();
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    result.error = t;
                    latch.countDown();
                }
            });
            // Waits without a time limit.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt is recorded as the call's error and passed to checkError like a network
            // failure.
            result.error = e;
        }

        errorChecker.checkError(result);

        // Reached only when checkError did not throw; returns the body's success field.
        return result.response.body().success;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public class ResponseContainer<R> {
        public Response<R> response;
        public Throwable error;
    }

    public interface RequestCompleteListener<SUCCESS> {
        void onComplete(Response<SUCCESS> response);

        void onError(Throwable error);
    }
}
