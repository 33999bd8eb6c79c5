/*
 * Presents one interactive catalog item. It loads the item from the interactor and shows its title
 * and favorite state. It then picks the desktop or mobile HTML file by device type and downloads
 * it through an RxJava task, unless space is lacking or the device is offline without a cached
 * copy. isLoadedAtStart, set in onDataLoaded, later decides in destroy whether that file is
 * deleted. Coroutines drive reloading, view counting and saving the favorite state.
 */
package com.elberex.info.screens.interactive

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.data.local.InfoCategory
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InteractiveCatalogPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : BaseDetailsPresenter<
        InfoAndroidRouter,
        InteractiveCatalogAndroidView,
        InteractiveCatalogInteractor,
        InteractiveCatalogArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Download results are observed on this scheduler, taken from the app's assembly, so the view
     * callbacks run on it.
     */
    private val mainThreadScheduler: Scheduler =
        BaseApp.getApplication().assembly.getInstance(Scheduler::class.java)

    private var catalog: InfoCategory? = null
    private var htmlApiFile: ApiFile? = null
    private var downloadDisposable: Disposable? = null
    /**
     * True when the chosen HTML file was already on disk before this screen opened; destroy keeps
     * such files and deletes only files fetched here.
     */
    private var isLoadedAtStart = false

    /**
     * Called by the view once the HTML is shown; it triggers the view-count update for this item.
     */
    fun onHtmlLoaded() {
        sendView()
    }

    override fun destroy() {
        view.fadeOutProgress()
        // Cancelling a running download stops its callbacks from touching the view after teardown.
        downloadDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // A file downloaded only for this visit is removed on an IO coroutine; when no file was
        // selected, nothing is deleted.
        if(!isLoadedAtStart) {
            launch(Dispatchers.IO) {
                htmlApiFile?.let {
                    interactor.deleteFile(it.url)
                }
            }
        }
    }

    override fun loadData(): Boolean {
        val interactive = interactor.getInteractive(id = arguments.id)
        catalog = interactive
        // Succeeds only when the item exists and carries HTML; for example, an item whose html is
        // null returns false.
        return interactive != null && interactive.html != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        if (catalog?.isFavorite == true) {
            view.setIsFavoriteActive()
        } else {
            view.setIsFavoriteInactive()
        }

        // Tablets get the desktop file and phones the mobile one; either can be null.
        htmlApiFile = when (isTablet) {
            true -> catalog?.html?.desktop
            false -> catalog?.html?.mobile
        }

        view.setTitle(catalog?.title ?: "")

        // A null file counts as not downloaded.
        isLoadedAtStart = htmlApiFile?.let { interactor.isDownloaded(it.url, it.size) } ?: false

        // Space is checked only for files still to be fetched; an already downloaded or missing
        // file counts as fitting.
        val hasFreeSpace = if (isLoadedAtStart) {
            true
        } else {
            htmlApiFile?.run {
                interactor.hasFreeSpace(size)
            } ?: true
        }
        when {
            // Order matters: space is checked before connectivity, so an offline device with a
            // full disk sees the space toast, not the download dialog.
            !hasFreeSpace -> {
                view.showNoFreeSpaceToast()
                router.back()
            }
            // Being offline only blocks the screen when no cached copy exists.
            !interactor.isOnline() && !isLoadedAtStart -> {
                view.showNeedDownloadDialog()
                back()
            }
            else -> {
                // Runs on the IO scheduler; progress fades in on subscribe and out after success,
                // error or disposal. A missing file passes a null url and size 0.
                downloadDisposable = interactor.fileLoadTask(
                    url = htmlApiFile?.url,
                    size = htmlApiFile?.size ?: 0L
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThreadScheduler)
                    .doOnSubscribe {
                        view.fadeInProgress()
                    }
                    .doFinally {
                        view.fadeOutProgress()
                    }
                    .subscribe(BiConsumer { path, error ->
                        if (error != null) {
                            // Any failure of the load task is shown as an unzip error.
                            view.showUnzipErrorToast()
                        } else {
                            view.setHtmlFile(path)
                        }
                    })
            }
        }
    }

    override fun receiveData() {
        // The built listener routes completion and failure to the base presenter's receive
        // callbacks.
        launch(coroutineContext) {
            val id = arguments.id
            interactor.reloadInteractive(
                id = id,
                listener = MainThreadEmitBuilder<InfoCategory?>()
                    .onCompleted { onReceiveSuccess() }
                    .onError { onReceiveFailed() }
                    .build()
            )
        }
    }

    private fun sendView() {
        launch(coroutineContext, block = InteractiveCatalogPresenterSendViewClosure(this))
    }

    internal suspend fun sendViewUpdate(id: Int) {
        interactor.updateViews(id = id)
    }

    fun onFavoriteClick() {
        catalog?.also {
            // The flag is flipped and shown at once, then written on an IO coroutine; the result
            // of that write is never reported back to the view.
            it.isFavorite = !it.isFavorite
            if (it.isFavorite) {
                view.setIsFavoriteActive()
                view.showFavoriteAddedMessage()
            } else {
                view.setIsFavoriteInactive()
                view.showFavoriteRemovedMessage()
            }

            launch(Dispatchers.IO) {
                interactor.updateIsFavorite(id = it.id, isFavorite = it.isFavorite)
            }
        }
    }
}
