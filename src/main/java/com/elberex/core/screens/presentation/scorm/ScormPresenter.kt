/*
 * Loads and shows SCORM content, and holds back navigation until that content has had a chance to
 * finish. When the view is created, it resolves the content URI on an IO thread, then opens it and
 * registers a web listener, or leaves if no URI came back. Leaving is coordinated with
 * ScormScreen.waitForFinish: the presenter sets it on creation and clears it only just before
 * calling super.back(). isFinished and isBackPressed link onBackPressed and onFinish, so whichever
 * runs second reuses the other's timer instead of starting its own.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Intent
import com.elberex.core.screens.presentation.PresentationPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ScormPresenter @Inject constructor() : PresentationPresenter<ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(), CoroutineScope {

    /**
     * Read inside the takeWhile predicate on the interval's scheduler thread, so writes from other
     * threads must be visible there.
     */
    @Volatile
    var isFinished = false

    @Volatile
    var isBackPressed = false

    /**
     * Makes the first onFinish after a refresh be ignored.
     */
    var refreshing = false

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        (screen as ScormScreen).waitForFinish = true
        launch {
            view.fadeInProgress()
            val contentUri = withContext(Dispatchers.IO) {
                try {
                    interactor.getContentUri(arguments.url)
                } catch (e: Throwable) {
                    view.showUnzipErrorToast()
                    null
                }
            }
            view.fadeOutProgress()
            // A null URI means the lookup threw and the error toast has already been shown.
            if (contentUri != null) {
                view.openUrl(contentUri)
                view.registerWebListener(arguments.data)
            } else {
                back()
            }
        }
        // Runs straight away, because launch does not wait for the coroutine to finish.
        if (arguments.mobileIncompatibility) {
            view.showMobileIncompatabilityDialog()
            view.showGetLinkBtn()
        }
    }

    override fun onRefreshClick() {
        refreshing = true
        super.onRefreshClick()
    }

    override fun onRefreshClickSupport() {
        refreshing = true
        super.onRefreshClickSupport()
    }

    open fun sendAnalyticsOnGetLinkClick() {}

    open fun sendAnalyticsOnGetLinkClickInDialog() {}

    fun onScormProgressChanged(message: String) {
        arguments.scormDataUpdate.invoke(message)
    }

    // Asks the content to finish, then waits up to two seconds (or until it reports finishing) before leaving
    fun onBackPressed() {
        // Stops repeated back presses from starting more than one exit timer.
        if (isBackPressed) {
            return
        }
        isBackPressed = true
        view.finishScorm()
        addDisposable(
            Observable.interval(1, TimeUnit.SECONDS)
                .takeWhile { it < 2 && !isFinished}
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                (screen as ScormScreen).waitForFinish = false
                // waitForFinish is cleared first, so any later canGoBack check returns true
                // instead of calling onBackPressed again.
                super.back()
            }.subscribe()
        )
    }

    fun onFinish() {
        // A finish report that comes from a refresh reload is used up here, and the flag is reset.
        if (refreshing) {
            refreshing = false
            return
        }
        isFinished = true
        // If back was already pressed, that timer sees isFinished on its next tick and completes,
        // so no second timer is started here.
        if (!isBackPressed) {
            addDisposable(
                Observable.interval(1, TimeUnit.SECONDS)
                    .takeWhile { it < 2}
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        (screen as ScormScreen).waitForFinish = false
                        super.back()
                    }.subscribe()
            )
        }
    }

    /**
     * Shares webLinkToMaterial as plain text through a chooser that uses the same link as its
     * title; if the chooser cannot start, the error is only printed.
     */
    fun onGetLinkClick() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.putExtra(Intent.EXTRA_TEXT, arguments.webLinkToMaterial)
        try {
            view.context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    arguments.webLinkToMaterial
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
