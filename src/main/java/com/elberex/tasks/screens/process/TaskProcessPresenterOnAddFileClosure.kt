/*
 * Handles the user's answer to the location prompt before adding a photo: on consent it fetches
 * the device location, runs a chain of checks, stamps the item with coordinates and a timestamp,
 * and opens the camera. Each failed check shows a dialog whose callback calls
 * presenter.onAddFile(item), which restarts the flow. The AtomicReference time is supplied by the
 * creator and holds the latest server timestamp.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.TimestampComponent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

internal class TaskProcessPresenterOnAddFileClosure(
        private val presenter: TaskProcessPresenter,
        private val item: ComponentData,
        private val time: AtomicReference<Long?>) : ((Boolean) -> Unit) {
    override fun invoke(userAgree: Boolean) {
        presenter.title?.run {
            // The prompt-shown event is sent on every answer, agree or not, as long as a title is
            // set.
            presenter.tasksAnalyticService.sendAskGpsWindowEvent(this)
        }
        if (userAgree) {
            presenter.title?.run {
                presenter.tasksAnalyticService.sendAskGpsSwitchonEvent(this)
            }
            presenter.view.showCheckingYourLocationLayout()
            // isError is nullable, so only an explicit true counts as a failure; null falls
            // through to the coordinate checks.
            presenter.geoLocationService.getLocation { lat, lon, isGeolocationFake, isError ->
                if (isError == true) presenter.view.showNoAccessGeopositionDialog(true, false, true, false)
                else {
                    presenter.launch {

                        // The checks run in this order: a fake location fails even when
                        // coordinates are present, then missing coordinates, then offline state.
                        if (isGeolocationFake == true) {
                            presenter.title?.run {
                                presenter.tasksAnalyticService.sendGeolocationFakeEvent(this)
                            }
                            presenter.view.showWeCantFindYourGeopositionDialog(false) {
                                presenter.onAddFile(item)
                            }
                            return@launch
                        }

                        if (lat == null || lon == null) {
                            presenter.view.showWeCantFindYourGeopositionDialog(false) {
                                presenter.onAddFile(item)
                            }
                            return@launch
                        }

                        if (!presenter.interactor.isOnline()) {
                            presenter.view.showNoServerConnectionDialog(false) {
                                presenter.onAddFile(item)
                            }
                            return@launch
                        }

                        // The photo is stamped with server time when it is available
                        try {
                            // A null result leaves the earlier value in time untouched.
                            presenter.getTimeInMillis()?.apply {
                                this@TaskProcessPresenterOnAddFileClosure.time.set(this.timestamp)
                            }
                        } catch (e: Throwable) {
                            // Cancellation is rethrown so a cancelled coroutine stops instead of
                            // being reported as a connection failure.
                            if (e is CancellationException) throw e
                            e.printStackTrace()
                            presenter.view.showNoServerConnectionDialog(false) {
                                presenter.onAddFile(item)
                            }
                            return@launch
                        }

                        item += GeolocationComponent(lat to lon)
                        // If no server time was ever stored, the stamp is 0L. For example,
                        // getTimeInMillis returning null while time is still null gives
                        // TimestampComponent(0).
                        item += TimestampComponent(time.get() ?: 0L)
                        presenter.view.takePhotoFromCamera()
                    }
                    presenter.view.hideCheckingYourLocationLayout()
                }
            }
        } else {
            presenter.view.showNoAccessGeopositionDialog(false, false, true, false)
            presenter.title?.run {
                presenter.tasksAnalyticService.sendAskGpsCancelEvent(this)
            }
        }
    }
}
