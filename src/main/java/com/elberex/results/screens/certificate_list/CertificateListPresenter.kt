/*
 * Loads certificates grouped by category and pushes them to the list view, with a progress
 * indicator around the load and a fallback to the database copy when the update fails. On tablets
 * it also keeps one selected certificate: after each load it picks the first certificate of the
 * first category, and on a click it switches to the clicked one. Each change goes to the update
 * listener and the view redraws its rows. Rows read that selection back through
 * isSelectedCertificate. A listener that is never set is skipped, so tablet selections then change
 * only the row highlight.
 */
package com.elberex.results.screens.certificate_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.certificate_tablet.CertificateUpdateListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import java.io.File
import java.util.LinkedHashMap
import javax.inject.Inject

class CertificateListPresenter @Inject constructor(
        @MainThread
        private val mainScheduler: Scheduler,
        private val analyticsService: ResultsAnalyticsService,
        @IsTablet
        private val isTablet: Boolean
) : ListPresenter<ResultsAndroidRouter, CertificateListAndroidView<*>,
        CertificateListInteractor, ScreenArguments>() {

    private var listener: CertificateUpdateListener? = null

    private var viewCreated = true

    /**
     * Resolved from the application assembly on first use, as the NamingRule instance registered
     * under CertificateNamingRule; it maps a downloadable to its local file path.
     */
    private val namingRule: NamingRule by lazy {
        BaseApp.application.assembly.getNamedInstance<NamingRule>(
                NamingRule::class.java,
                CertificateNamingRule::class.java
        )
    }

    fun setUpdateListener(listener: CertificateUpdateListener) {
        this.listener = listener
    }

    override fun viewCreated() {
        onRefresh()
        analyticsService.sendCertificatesOpenEvent()
    }

    fun onCertificateClick(certificate: Certificate) {
        analyticsService.sendCertificateOpenEvent()
        // Built only so the naming rule can derive the local path; nothing is downloaded here.
        val downloadable = SimpleUrlDownloadable(certificate.url, 1L)
        val file = File(namingRule.getFilenameFromDownloadable(downloadable))
        // A certificate opens only when the device is online or its file is already on disk;
        // otherwise the user sees a connection error.
        if (interactor.isOnline || file.exists()) {
            if (!isTablet) {
                router.startCertificateScreen(certificate, false)
            } else {
                listener?.updateCertificate(certificate)
                selectedItem = certificate
                view.notifyData()
            }
        } else {
            view.showConnectionError()
        }
    }

    /**
     * expanded is the category's current state, so the call toggles it.
     */
    fun onCategoryExpandClick(position: Int, expanded: Boolean) {
        if (expanded) {
            view.collapseCategory(position)
        } else {
            view.expandCategory(position)
        }
    }

    protected fun setData(data: Map<CertificateCategory, List<Certificate>>) {
        view.setData(data)
    }

    override fun showed() {}

    override fun hided() {}

    /**
     * The subscription is tracked twice, once in doOnSubscribe and once through the returned
     * disposable. doFinally hides the progress indicator on success, error or disposal.
     */
    override fun onRefresh() =
            addDisposable(interactor.updateCertificates()
                    .observeOn(mainScheduler)
                    .doOnSubscribe { disposable ->
                        addDisposable(disposable)
                        view.fadeInProgress()
                    }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { result, error ->
                        var certificates: Map<CertificateCategory, List<Certificate>> =
                                result?.toMutableMap() ?: LinkedHashMap()
                        // On failure result is null, so the list falls back to the database copy
                        // while the view still shows the error notice.
                        if (error != null) {
                            view.showUpdatingCertificatesError()
                            certificates = interactor.getCertificatesFromDB()
                        }
                        setData(certificates)
                        if (isTablet) {
                            viewCreated = false
                            // Picks the first certificate of the first category in map order: {A:
                            // [c1, c2], B: [c3]} selects c1. If A's list is empty, nothing is
                            // selected, even though B has items.
                            if (certificates.keys.isNotEmpty()) {
                                val certificateList = certificates[certificates.keys.first()]
                                if (!certificateList.isNullOrEmpty()) {
                                    val itemToSelect = certificateList[0]
                                    listener?.updateCertificate(itemToSelect)
                                    selectedItem = itemToSelect
                                    view.notifyData()
                                }
                            }
                        }
                    })

    private var selectedItem: Certificate? = null

    /**
     * Only tablets highlight rows. The match is by id, so an equal certificate from a later reload
     * still counts as selected.
     */
    fun isSelectedCertificate(actualData: Certificate): Boolean {
        if (isTablet) {
            return actualData.id == selectedItem?.id
        }
        return false
    }
}
