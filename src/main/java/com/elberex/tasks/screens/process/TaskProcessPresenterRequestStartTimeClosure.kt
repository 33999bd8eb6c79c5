package com.elberex.tasks.screens.process

import com.elberex.core.data.TaskSendingGeolocationComponent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal class TaskProcessPresenterRequestStartTimeClosure(private val presenter: TaskProcessPresenter) : Function1<Boolean, Unit> {
    override fun invoke(isGranted: Boolean) {
        // The window event is sent for both outcomes, before isGranted is checked.
        presenter.title?.let {
            presenter.tasksAnalyticService.sendAskGpsWindowEvent(it)
        }
        if (isGranted) {
            presenter.title?.let {
                presenter.tasksAnalyticService.sendAskGpsSwitchonEvent(it)
            }
            // Without the geolocation component the method returns silently, with no dialog and no
            // layout.
            val geolocation =
                    presenter.component?.data?.get(TaskSendingGeolocationComponent::class.java) as? TaskSendingGeolocationComponent
                            ?: return
            // A non-null startTime means the time was already obtained, so repeat calls do
            // nothing.
            if (geolocation.isGeolocationWhenStarting && presenter.startTime == null) {
                presenter.view.showCheckingYourLocationLayout()
                presenter.geoLocationService.getLocation { latitude, longitude, isFake, isError ->
                    if (isFake == true) {
                        presenter.title?.let {
                            presenter.tasksAnalyticService.sendGeolocationFakeEvent(it)
                        }
                        presenter.view.showWeCantFindYourGeopositionDialog(true) {
                            presenter.requestStartTime()
                        }
                        return@getLocation
                    }
                    if (isError == true) {
                        presenter.view.showNoAccessGeopositionDialog(true, true, false, false)
                        return@getLocation
                    }
                    presenter.launch {
                        if (latitude == null || longitude == null) {
                            presenter.view.showWeCantFindYourGeopositionDialog(true) {
                                presenter.requestStartTime()
                            }
                            return@launch
                        }
                        // The coordinates are saved before the online check, so each retry
                        // overwrites them.
                        presenter.startGeolocation = Pair(latitude, longitude)
                        if (!presenter.interactor.isOnline()) {
                            presenter.view.showNoServerConnectionDialog(true) {
                                presenter.requestStartTime()
                            }
                            return@launch
                        }
                        try {
                            presenter.getTimeInMillis()?.let {
                                presenter.startTime = it.timestamp
                            }
                        } catch (e: Throwable) {
                            if (e is CancellationException) throw e
                            e.printStackTrace()
                            presenter.view.showNoServerConnectionDialog(true) {
                                presenter.requestStartTime()
                            }
                            return@launch
                        }
                        presenter.view.hideCheckingYourLocationLayout()
                    }
                }
            }
        } else {
            // On denial no location is requested and startTime stays unset.
            presenter.view.showNoAccessGeopositionDialog(isGPSDisabled = false, isStartTask = true,
                    isTaskProcess = false, isSendAnswer = false)
            presenter.title?.let {
                presenter.tasksAnalyticService.sendAskGpsCancelEvent(it)
            }
        }
    }
}
