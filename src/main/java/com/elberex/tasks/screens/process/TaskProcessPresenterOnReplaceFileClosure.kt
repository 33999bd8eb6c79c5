/*
 * Handles the location-permission answer before a file replacement. It logs analytics and, when
 * permission is granted, fetches the device location, vets it, stamps the item with coordinates
 * and server time, then opens the camera. Vetting runs in a coroutine on the presenter and checks
 * for a fake location, missing coordinates and lost connectivity in that order. Each failure shows
 * a dialog whose callback restarts onReplaceFile with the same item. The time reference is shared
 * with the caller and is only overwritten when the server returns a value.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.TimestampComponent
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal class TaskProcessPresenterOnReplaceFileClosure(
    private val presenter: TaskProcessPresenter,
    private val item: ComponentData,
    private val time: AtomicReference<Long?>
) : (Boolean) -> Unit {

    override fun invoke(isGranted: Boolean) {
        presenter.title?.let(presenter.tasksAnalyticService::sendAskGpsWindowEvent)
        if (isGranted) {
            presenter.title?.let(presenter.tasksAnalyticService::sendAskGpsSwitchonEvent)
            presenter.view.showCheckingYourLocationLayout()
            // On a GPS error the callback returns early, so no coroutine is launched.
            presenter.geoLocationService.getLocation { coordinateX, coordinateY, isFake, isGpsError ->
                if (isGpsError == true) {
                    presenter.view.showNoAccessGeopositionDialog(true, false, true, false)
                    return@getLocation
                }
                presenter.launch {
                    when {
                        isFake == true -> {
                            presenter.title?.let(presenter.tasksAnalyticService::sendGeolocationFakeEvent)
                            presenter.view.showWeCantFindYourGeopositionDialog(
                                isStartTask = false,
                                callback = { presenter.onReplaceFile(item) }
                            )
                        }
                        coordinateX == null || coordinateY == null -> {
                            presenter.view.showWeCantFindYourGeopositionDialog(
                                isStartTask = false,
                                callback = { presenter.onReplaceFile(item) }
                            )
                        }
                        !presenter.interactor.isOnline() -> {
                            presenter.view.showNoServerConnectionDialog(
                                isStartTask = false,
                                callback = { presenter.onReplaceFile(item) }
                            )
                        }
                        else -> {
                            try {
                                val timeResponse = presenter.getTimeInMillis()
                                if (timeResponse != null) {
                                    time.set(timeResponse.timestamp)
                                }
                            } catch (t: Throwable) {
                                // Cancellation is rethrown so the coroutine still stops. Any other
                                // failure shows the retry dialog and skips the stamping below.
                                if (t is CancellationException) throw t
                                t.printStackTrace()
                                presenter.view.showNoServerConnectionDialog(
                                    isStartTask = false,
                                    callback = { presenter.onReplaceFile(item) }
                                )
                                return@launch
                            }

                            item += GeolocationComponent(coordinateX to coordinateY)
                            // When the server returned null, the value already held in time is
                            // reused; if it was never set, the !! throws.
                            item += TimestampComponent(time.get()!!)

                            presenter.view.takePhotoFromCamera()
                        }
                    }
                }
                // Runs right after the coroutine is launched, not after it finishes, and is not
                // reached on a GPS error.
                presenter.view.hideCheckingYourLocationLayout()
            }
        } else {
            // A denied permission shows this dialog and logs a cancel event, and no location is
            // requested.
            presenter.view.showNoAccessGeopositionDialog(false, false, true, false)
            presenter.title?.let(presenter.tasksAnalyticService::sendAskGpsCancelEvent)
        }
    }
}
