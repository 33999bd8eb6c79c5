package com.elberex.results.sync;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.screens.certificates.CertificateProvider;
import com.elberex.core.screens.certificates.CertificatesApi;
import com.elberex.core.screens.certificates.CertificatesConverter;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.synchronization.fsm.BaseStateHandler;
import com.elberex.core.services.synchronization.fsm.SyncDoneException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Receive-only sync step: every receive replaces the whole local certificate list with the server
 * copy, and nothing is ever sent.
 */
public class CertificatesStateHandler extends BaseStateHandler<CertificateSyncState> {

    private final CertificatesApi certificatesApi;
    private final CertificateProvider certificateProvider;
    private final CertificatesConverter converter;

    public CertificatesStateHandler(
            final AppEventBus eventBus,
            final CertificateProvider certificateProvider,
            final CertificatesApi api) {
        super(eventBus);

        this.certificatesApi = api;
        this.certificateProvider = certificateProvider;

        // The converter is built here rather than injected, so each handler has its own instance.
        converter = new CertificatesConverter();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public CertificateSyncState createPayload() {
        // The initial state has no changes and no send or receive error.
        return new CertificateSyncState(Collections.emptyMap(), null, null);
    }

    @Override
    protected CertificateSyncState createPayloadWithSendException(
            final CertificateSyncState payload,
            final Exception sendException
    ) {
        // Keeps the pending changes and records only the send error, clearing any earlier receive
        // error.
        return new CertificateSyncState(payload.getChanges(), sendException, null);
    }

    @Override
    protected CertificateSyncState createPayloadWithReceiveException(
            final CertificateSyncState payload,
            final Exception receiveException
    ) {
        // Keeps the pending changes and records only the receive error, clearing any earlier send
        // error.
        return new CertificateSyncState(payload.getChanges(), null, receiveException);
    }

    /**
     * Отправить данные на сервер.
     *
     * @param payload состояние
     * @return новое состояние
     * @throws UpdateException      конфликт неотправленных данных с полученными.
     * @throws MaintenanceException плановые технические работы
     * @throws RequestException     нет данных для оправки
     * @throws SyncDoneException    призыв к завершению синхронизации и обработки данных
     */
    @Override
    protected CertificateSyncState sendData(final CertificateSyncState payload)
            throws UpdateException, MaintenanceException, RequestException, SyncDoneException {
        /// no data to send
        return payload;
    }

    /**
     * Получить все данные с сервера;
     *
     * @param payload состояние
     * @return новое состояние
     * @throws MaintenanceException плановые работы
     * @throws UpdateException      конфликт полученных данных с локальными.
     * @throws RequestException     не удалось получить данные
     */
    @Override
    protected CertificateSyncState receiveAllData(final CertificateSyncState payload)
            throws MaintenanceException, UpdateException, RequestException {
        // A full receive and an incremental update do the same thing, a complete replace.
        updateAllCertificates();
        return payload;
    }

    /**
     * Получить все изменения с сервера;
     *
     * @param payload состояние
     * @return новое состояние
     * @throws MaintenanceException плановые работы
     * @throws UpdateException      конфликт полученных данных с локальными.
     * @throws RequestException     не удалось получить данные
     */
    @Override
    protected CertificateSyncState receiveUpdates(final CertificateSyncState payload)
            throws MaintenanceException, UpdateException, RequestException {
        updateAllCertificates();
        return payload;
    }

    /**
     * Проверка локальных данных на корректность
     *
     * @param payload состояние
     * @return true, если локальных сертификатов нет
     */
    @Override
    protected boolean isLocalDataInvalidOrEmpty(final CertificateSyncState payload) {
        // An empty local list counts as invalid, so the machine can choose a full receive.
        return certificateProvider.getList().size() == 0;
    }

    /**
     * Order matters: fetch first, so a failed request throws before anything local is deleted.
     */
    private void updateAllCertificates()
            throws MaintenanceException, UpdateException, RequestException {

        // Blocks the calling thread until the API call completes; request failures surface as the
        // declared exceptions.
        final Collection certificates = callAsyncAndWaitCompletion(certificatesApi.getCertificates());

        try {
            // A failed delete is only printed, and the add still runs, so old and new rows may
            // then both be present.
            certificateProvider.deleteAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Copied into an ArrayList because the converter takes a list and the response is only
        // known as a Collection.
        certificateProvider.addList(converter.responseToList(new ArrayList(certificates)));
    }

    @Override
    protected CertificateSyncState handleReceiveErrors(final CertificateSyncState payload) {
        return payload;
    }

    @Override
    protected CertificateSyncState handleSendErrors(final CertificateSyncState payload) {
        return payload;
    }
}
