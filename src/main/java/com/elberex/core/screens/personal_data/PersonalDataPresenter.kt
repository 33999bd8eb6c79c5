/*
 * Drives the personal-data form screen. It loads sections into the view, recomputes fill progress
 * and send-button state as answers change, and submits answers while logging success, failure or
 * interruption to analytics. It validates single fields on the server when they lose focus. Image
 * pickers are opened through the view, and the caller's callback is held in lastPhotoCallback
 * until onTakePhoto delivers a path. Network calls run on the io scheduler, results are handled on
 * the main thread, and each subscription is registered with addDisposable.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PersonalDataPresenter @Inject constructor(
    private val manager: AnalyticManager
) : Presenter<BaseRouter, PersonalDataView, PersonalDataInteractor, ScreenArguments>() {

    /**
     * Holds at most one pending callback: opening another picker replaces it, and onTakePhoto
     * clears it after one use.
     */
    var lastPhotoCallback: ((String) -> Unit)? = null

    override fun viewCreated() {
        super.viewCreated()

        // Sending stays disabled until updateInputProgress finds every required question answered.
        view.setSendButtonEnabled(false)

        addDisposable(
            interactor.getPersonalDataSections()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { data, error ->
                    if (error == null) view.setData(data.toMutableMap()) else view.showError(error)
                }
        )
    }

    override fun hided() {
        super.hided()
        view.hideKeyboard()
    }

    /**
     * expanded is the row's current state, so a click on an expanded section collapses it and a
     * click on a collapsed one expands it.
     */
    fun onExpandClick(expanded: Boolean, adapterPosition: Int) {
        if (expanded) view.collapse(adapterPosition) else view.expand(adapterPosition)
        view.hideKeyboard()
    }

    /**
     * Counts a question as filled when its value string is non-null and non-empty. Any required
     * question left empty disables sending.
     */
    fun updateInputProgress(map: Map<SectionHeader, List<Question>>) {
        var fillCount = 0f
        var allCount = 0f

        var isRequiredSend = true

        map.forEach { (_, questionList) ->
            allCount += questionList.size

            questionList.forEach {
                if (!it.value.value.isNullOrEmpty()) {
                    fillCount++
                } else {
                    if (it.isRequired) {
                        isRequiredSend = false
                    }
                }
            }
        }

        view.setSendButtonEnabled(isRequiredSend)
        view.setInputedPersonalData(map)
        // Percentage is truncated, so 2 of 3 filled gives 66. With no questions, 0f/0f is NaN, and
        // toInt turns that into 0.
        view.setPersonalDataProgress((((fillCount / allCount) * 100).toInt()))
    }

    fun updateQuestionAndNotifyHeader(adapterPosition: Int) {
        view.updateQuestionAndNotifyHeader(adapterPosition)
    }

    fun sendPersonalData(data: Map<SectionHeader, List<Question>>) {
        view.hideKeyboard()

        addDisposable(
            interactor.sendPersonalData(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { response, error ->
                    if (error == null) {
                        // A successful call can still carry an error body. In that case the
                        // general message and per-field errorLog are shown, and the screen does
                        // not navigate.
                        if (response.error != null) {
                            manager.sendAction("personaldata_sent_failure")

                            view.showError()
                            view.setGeneralError(response.error.message)
                            view.setErrors(response.error.errorLog)
                        } else {
                            view.hideError()
                            manager.sendAction("personaldata_sent_success")
                            router.startPersonalDataThanksScreen()
                        }
                    } else {
                        // Transport or parsing failures land here, separate from server-reported
                        // errors.
                        view.showError(error)
                    }
                }
        )
    }

    fun onCloseClick() {
        manager.sendAction("personaldata_interrupted")
        router.back()
    }

    fun onFromCameraDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromCamera()
    }

    fun onFromGalleryDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromGallery()
    }

    fun onFromFileDialogClick(callback: (String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromFile()
    }

    /**
     * A path that arrives with no pending callback is ignored.
     */
    fun onTakePhoto(path: String) {
        lastPhotoCallback?.invoke(path)
        lastPhotoCallback = null
    }

    fun onFocusCleared(adapterPosition: Int, data: Any?) {
        if (data is Question) {
            // File uploads and select fields are never checked on the server.
            val valuesNotNeedValidation = data.type == "file_upload" || data.type == "select"
            val value = data.value.value

            if (valuesNotNeedValidation) return

            if (!value.isNullOrEmpty()) {
                addDisposable(interactor.validate(data.id, value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { item, _ ->
                        item?.let {
                            if (it.isError)
                                view.showError(adapterPosition, data.id)
                            else
                                view.hideError(adapterPosition, data.id)
                        }
                    })
            } else view.hideError(adapterPosition, data.id)
        }
    }
}
