/*
 * Runs certificate synchronisation in the background and reports its end to a caller's listener.
 * The constructor builds one CertificatesStateHandler and one SyncFsm driven by it, and both are
 * kept for the service's lifetime. Each sync call takes a guard and installs a listener on the
 * handler that completes an RxJava Single. It then runs the state machine on the io scheduler, and
 * the subscribe callback clears the guard and forwards success or error to the caller.
 */
package com.elberex.results.sync;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.screens.certificates.CertificateProvider;
import com.elberex.core.screens.certificates.CertificatesApi;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.core.services.synchronization.fsm.SyncFsm;
import com.elberex.core.services.synchronization.fsm.SyncFsmState;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.slf4j.Logger;

public class CertificatesSynchronizationService {

    private final Logger logger;
    private final CertificatesStateHandler stateHandler;
    private final SyncFsm<CertificateSyncState> syncFsm;
    /**
     * Set from the compare-and-set in sync until the subscribe callback clears it; together with
     * the FSM state check it turns away overlapping calls.
     */
    private final AtomicBoolean syncStarted = new AtomicBoolean(false);

    @Inject
    public CertificatesSynchronizationService(
            AppEventBus bus,
            CertificateProvider certificateProvider,
            CertificatesApi certificatesApi,
            final Logger logger) {
        this.logger = logger;

        stateHandler = new CertificatesStateHandler(bus, certificateProvider, certificatesApi);
        syncFsm = new SyncFsm<>(stateHandler);
    }

    public void sync(final UpdateListener listener) {
        // Only one run at a time; a call made while a sync is in progress or already started is
        // reported as finished at once, not as an error.
        if (syncFsm.getCurrentState() != SyncFsmState.WAITING || !syncStarted.compareAndSet(false, true)) {
            logger.info("Synchronization cancelled");
            listener.onEndUpdate();
            return;
        }

        Single.create(subscriber -> {

            // The handler listener is replaced on every run; runs never overlap, so each run's
            // subscriber gets its result.
            stateHandler.setListener(new UpdateListener() {
                @Override
                public void onEndUpdate() {
                    if (!subscriber.isDisposed()) {
                        subscriber.onSuccess("");
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(e);
                    }
                }
            });

            // Runs the state machine on an io thread; the Single completes only when the handler
            // calls one of the listener methods above.
            syncFsm.process();

        })
                .subscribeOn(Schedulers.io())
                .subscribe((result, error) -> {
                    syncStarted.set(false);
                    if (error != null) {
                        // The Rx error is wrapped in a new Exception before it reaches the
                        // caller's listener.
                        listener.onError(new Exception(error));
                    } else {
                        listener.onEndUpdate();
                    }
                });
    }
}
