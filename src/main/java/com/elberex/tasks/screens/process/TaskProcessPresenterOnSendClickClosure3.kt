/*
 * Uploads the task's pending file answers with one combined progress bar, then builds the answer
 * map and sends it, first getting a send-time location when the task asks for one. A single
 * progress listener is shared by every upload and keeps a running byte count across files. Each
 * uploaded item has its local path replaced by the returned token and is tagged IsFileUploaded.
 * Any upload failure hides the dialog and stops before sending. Otherwise answers are keyed by
 * item id and passed either to sendAnswers directly or, after location permission, to
 * TaskProcessPresenterOnSendClickClosure3x3x3 through geoLocationService.getLocation.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.CommentComponent
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileUploaded
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TaskSendingGeolocationComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.Geolocation
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.services.CountingRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The superclass is the function type of a suspend block that receives a CoroutineScope, so an
 * instance can be passed wherever such a block is expected.
 */
internal class TaskProcessPresenterOnSendClickClosure3(
    private val presenter: TaskProcessPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            val size = getTotalSize(component)
            // Bytes to megabytes for the download text; for example, 3,145,728 bytes gives 3.0.
            val totalSizeInMB = size / 1024f / 1024f
            // Bytes of files whose upload has fully finished; only the listener changes it, so the
            // count carries over from one file to the next.
            var currentSize = 0L
            // Reports overall progress across all uploaded files
            val listener = object : CountingRequestBody.ProgressListener {
                override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                    // Progress is the finished files plus the current file's bytes, divided by the
                    // total. For example, with 3 MB in total, one 1 MB file done and 0.5 MB of the
                    // next written, this gives 1.5 / 3 = 0.5.
                    val allWritten = (currentSize + bytesWritten).toFloat()
                    val progress = allWritten / size
                    // Progress is computed before this update, so a file's final callback is not
                    // counted twice.
                    if (bytesWritten == contentLength) {
                        currentSize += contentLength
                    }
                    // View updates are posted to the main dispatcher in the given scope, so the
                    // listener can be called from any thread.
                    scope.launch(Dispatchers.Main) {
                        view.setDownloadProgress((progress * 100f).toInt())
                        view.setDownloadText(
                            stringProvider.getDownloadText(
                                downloadProgress = totalSizeInMB * progress,
                                totalLoad = totalSizeInMB
                            )
                        )
                    }
                }
            }
            view.showProgressDialog()
            view.setDownloadProgress(0)
            view.setDownloadText(stringProvider.getDownloadText(0f, totalSizeInMB))
            val userId = userStorage.user.id
            // Only the most recent failure is kept, and the loop still tries the remaining files
            // after an error.
            var error: Throwable? = null
            (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.forEach {
                val isFileComponent = it.data[IsFileComponent::class.java] as? IsFileComponent
                val isFileUploaded = it.data[IsFileUploaded::class.java] as? IsFileUploaded
                // Only file items not yet tagged IsFileUploaded are uploaded, so a later send
                // skips files that already succeeded.
                if (isFileComponent != null && isFileUploaded == null) {
                    val inputComponent = it.data[UserInputComponent::class.java] as? UserInputComponent
                    val path = inputComponent?.input
                    if (path != null) {
                        try {
                            // If the response carries no token, the item stays untagged and no
                            // error is recorded.
                            val uploadedFileName = this.interactor.fileUpload(userId, path, listener).success?.token
                            if (uploadedFileName != null) {
                                (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input = uploadedFileName
                                it.plusAssign(IsFileUploaded)
                            }
                        } catch (e: Throwable) {
                            error = e
                        }
                    }
                }
            }
            view.hideUploadDialog()
            error?.let {
                // A cancellation ends the send without a warning; any other error shows one, and
                // both return before anything is sent.
                if (it !is CancellationException) view.showWarnUploadError()
                return
            }
            // Items without an IdComponent are dropped, and if ids repeat, toMap keeps the last
            // answer for that id.
            val answers = (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.map {
                val id = (it.data[IdComponent::class.java] as? IdComponent)?.id
                if (id != null) {
                    val geolocation = (it.data[GeolocationComponent::class.java] as? GeolocationComponent)?.location
                    val input = (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                    val size = (it.data[IsFileComponent::class.java] as? IsFileComponent)?.size
                    // Option ids are collected from the child items that are checked or selected;
                    // other children are filtered out as nulls.
                    val options = (it.data[ListComponent::class.java] as? ListComponent)?.items
                        ?.map { checkable ->
                            val chosenId = if ((checkable.data[IsCheckedComponent::class.java] != null )
                                || (checkable.data[IsSelectedComponent::class.java] != null))
                                (checkable.data[IdComponent::class.java] as? IdComponent)?.id
                            else null
                            chosenId
                        }
                        ?.mapNotNull { it }
                    val comment = (it.data[CommentComponent::class.java] as? CommentComponent)?.comment
                    val timestamp = (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                    val answer = Answer(
                        value = input,
                        fileSize = size,
                        optionIds = options,
                        comment = comment,
                        time = timestamp,
                        geolocation = Geolocation(geolocation?.first, geolocation?.second)
                    )
                    val required = it.contains(IsNecessarilyComponent)
                    // An optional item is kept only if it has a non-empty value or at least one
                    // chosen option. An optional item with input "" and no options is dropped even
                    // if it has a comment or a time. A required item is always kept.
                    if (required || !(answer.value.isNullOrEmpty() && answer.optionIds.isNullOrEmpty())) {
                        Pair(id, answer)
                    } else null
                } else null
            }?.mapNotNull { it }?.toMap() ?: emptyMap()

            // The result is held in a reference because the permission callback and the location
            // closure share it.
            val timeAndLocationRequestPart = AtomicReference<TimeAndLocationRequestPart?>(null)
            val geolocationComponent =
                component?.data?.get(TaskSendingGeolocationComponent::class.java) as? TaskSendingGeolocationComponent
            // Only an explicit true requests a location; a missing component sends right away.
            if (geolocationComponent?.isGeolocationWhenSending == true) {
                view.requestLocationPermission { isLocationGranted ->
                    title?.let {
                        // The ask-window event is sent whether or not permission is granted, but
                        // only when the title is not null.
                        tasksAnalyticService.sendAskGpsWindowEvent(it)
                    }
                    if (isLocationGranted) {
                        title?.let {
                            tasksAnalyticService.sendAskGpsSwitchonEvent(it)
                        }
                        view.showCheckingYourLocationLayout()
                        geoLocationService.getLocation(
                            TaskProcessPresenterOnSendClickClosure3x3x3(this, answers, timeAndLocationRequestPart)
                        )
                        view.hideCheckingYourLocationLayout()
                    } else {
                        view.showNoAccessGeopositionDialog(false,  false, false, true)
                        title?.let {
                            tasksAnalyticService.sendAskGpsCancelEvent(it)
                        }
                    }
                }
            } else {
                val startGeo = startGeolocation
                val requestPart = TimeAndLocationRequestPart(
                    startTime = startTime,
                    startGeolocation = Geolocation(startGeo?.first, startGeo?.second),
                    sendGeolocation = null
                )
                // The reference is filled here too, even though requestPart is also passed to
                // sendAnswers directly.
                timeAndLocationRequestPart.set(requestPart)
                sendAnswers(answers, requestPart)
            }
        }
    }
}
