/*
 * Runs the news create/edit screen. Null arguments mean a new post; non-null arguments load the
 * existing item by id into the view and newsBodyForEdit. Picked images and documents are only
 * remembered as paths in imageForUpload and fileForUpload until send. onSendClick then runs a
 * fixed chain: upload the image, then sendDocument uploads the document, then sendContent builds
 * the NewsBody from the view and updates or publishes it. Each network step runs on the io
 * scheduler, reports on the main thread and toggles the view's progress indicator.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.screens.news_feed.data.NewsItemSettings
import com.elberex.message_chat.screens.news_feed.data.NewsUpdatedEvent
import com.elberex.message_chat.screens.news_feed.data.Survey
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

class NewsEditPresenter @Inject constructor(
    private val analyticsService: MessagesAnalyticService,
    private val eventBus: NewsEventBus
) : Presenter<MessagesChatAndroidRouter, NewsEditView, NewsEditInteractor, NewsEditScreenArguments>(), CropperScreenCallback {

    //region props
    var lastPhotoCallback: ((String) -> Unit)? = null
    /**
     * Whether the form holds an image, passed to the image chooser. photoChanged sets it and
     * onRemoveImageClick clears it.
     */
    var isImageExist: Boolean
    /**
     * Set when an image is picked or removed. With an empty upload url, it makes onSendClick send
     * an empty image list instead of the loaded images.
     */
    var isImageChanged: Boolean = false
    /**
     * Document counterpart of isImageChanged, read by sendDocument.
     */
    var isDocumentChanged: Boolean = false
    /**
     * An empty url means no local image is waiting for upload. photoChanged sets it to the picked
     * path and removal empties it again.
     */
    private var imageForUpload: UploadedFile = UploadedFile("", -1L)
    private var fileForUpload: UploadedFile = UploadedFile("", -1L)
    /**
     * The loaded item. It stays null in create mode, and its image and file lists are reused on
     * send when nothing was changed.
     */
    var newsBodyForEdit: NewsBody? = null
    //endregion

    //region inherited
    init {
        // This runs after the property initialisers above, so newsBodyForEdit is still null here
        // and isImageExist starts false.
        isImageExist = newsBodyForEdit?.images.isNullOrEmpty().not()
    }

    override fun showed() {
        super.showed()
        // Null arguments mean a new item, which starts with comments enabled.
        if (arguments == null) {
            view.setCreateTitle()
            view.setCommentsEnabled()
        } else {
            view.setEditTitle()
        }
    }

    override fun setArguments(arguments: NewsEditScreenArguments?) {
        super.setArguments(arguments)
        if (arguments != null) {
            analyticsService.sendNewsEditEvent()
            addDisposable(
                interactor.getItem(arguments.itemId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { r, e ->
                        if (e != null) {
                            view.showLoadItemError()
                        } else if (r != null) {
                            // Only the first loaded body is applied, so it never replaces a body
                            // already being edited.
                            if (newsBodyForEdit == null) {
                                val body = r.success?.body
                                // A response without a body counts as a load failure.
                                if (body == null) {
                                    view.showLoadItemError()
                                } else {
                                    view.setupContent(body)
                                    newsBodyForEdit = body
                                }
                            }
                        }
                    }
            )
        } else {
            analyticsService.sendNewsCreateEvent()
        }
    }

    //endregion

    fun onImageFieldClick() {
        // Both are checked because isImageExist is not filled from the loaded body, only from
        // photo picks and removals.
        view.showImageChooser(isImageExist || newsBodyForEdit?.images.isNullOrEmpty().not())
    }

    fun onTakePhoto(path: String) {
        // Camera, gallery and file chooser share this one slot, so the path goes to whichever
        // callback was stored last, and only once. Without a pending callback the result is
        // dropped.
        if (lastPhotoCallback != null) {
            analyticsService.sendNewsImageAddEvent()
            lastPhotoCallback?.invoke(path)
            lastPhotoCallback = null
        }
    }

    fun onRemoveImageClick() {
        isImageChanged = true
        // Emptying the url drops any picked but unsent image. Together with isImageChanged, it
        // makes onSendClick send an empty image list.
        imageForUpload.url = ""
        analyticsService.sendNewsImageDeleteEvent()
        newsBodyForEdit?.images?.clear()
        view.setupEmptyImageField()
        isImageExist = false
    }

    fun onRemoveFileClick() {
        analyticsService.sendNewsDocDeleteByManagerEvent()
        isDocumentChanged = true
        fileForUpload.url = ""
        newsBodyForEdit?.files?.clear()
        view.setupEmptyFileField()
    }

    fun onFromCameraDialogClick(callback: (String) -> Unit) {
        this.lastPhotoCallback = callback
        view.takeImageFromCamera()
    }

    fun onFromGalleryDialogClick(callback: (String) -> Unit) {
        this.lastPhotoCallback = callback
        view.takeImageFromGallery()
    }

    fun onTakeFileClick(fileCallback: (String) -> Unit) {
        analyticsService.sendNewsDocAddEvent()
        this.lastPhotoCallback = fileCallback
        view.takeFileFromStorage()
    }

    fun onSendClick() {
        // Three cases choose the image list. A pending local path is uploaded and replaced by the
        // returned file. A removal without a new pick sends an empty list. Otherwise the loaded
        // images are kept, which is null when creating.
        if (imageForUpload.url.isNotEmpty()) {
            addDisposable(
                interactor.uploadImage(imageForUpload)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { r, e ->
                        if (e != null) {
                            view.showUploadFilesError()
                        } else if (r != null) {
                            val images = mutableListOf<UploadedFile>()
                            if (r.success != null) {
                                // A response without success still continues the chain, just with
                                // no image.
                                images.add(r.success)
                            }
                            sendDocument(images)
                        }
                    }
            )
        } else if (isImageChanged) {
            sendDocument(mutableListOf())
        } else {
            sendDocument(newsBodyForEdit?.images)
        }
    }

    fun sendDocument(images: MutableList<UploadedFile>?) {
        // The document list is chosen the same three ways as the image list. The chosen images are
        // only carried through to sendContent.
        if (fileForUpload.url.isNotEmpty()) {
            addDisposable(
                interactor.uploadFile(fileForUpload)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { r, e ->
                        if (e != null) {
                            view.showUploadFilesError()
                        } else if (r != null) {
                            val files = mutableListOf<UploadedFile>()
                            // Unlike the image step, a success-less response here stops the
                            // chain with the upload error instead of being skipped.
                            if (r.success == null) {
                                view.showUploadFilesError()
                            } else {
                                files.add(r.success)
                                sendContent(images, files)
                            }
                        }
                    }
            )
        } else if (isDocumentChanged) {
            sendContent(images, mutableListOf())
        } else {
            sendContent(images, newsBodyForEdit?.files)
        }
    }

    fun sendContent(images: MutableList<UploadedFile>?, files: MutableList<UploadedFile>?) {
        // Text, survey and settings are read from the view at send time. getSurvey also sends the
        // survey analytics event on every send.
        val content = NewsBody(
            view.getText(),
            images,
            getSurvey(),
            files,
            getItemSettings()
        )
        if (isContentValid(content)) {
            // Non-null arguments mean editing the item with that id; otherwise a new item is
            // published.
            if (arguments != null) {
                analyticsService.sendNewsChangesSaveEvent()
                addDisposable(
                    interactor.updateItem(arguments!!.itemId, content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .subscribe { r, e ->
                            if (e != null) {
                                view.showNetworkError()
                            } else if (r != null) {
                                // The event carries the item id and list position from the
                                // arguments. Any non-null response counts as saved here, while
                                // publishing also requires a success value.
                                eventBus.fireEventOnUiThread(
                                    NewsUpdatedEvent(
                                        arguments!!.itemId,
                                        arguments!!.position
                                    )
                                )
                                router.back()
                            }
                        }
                )
            } else {
                analyticsService.sendNewsPublishEvent()
                addDisposable(
                    interactor.publishNew(content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .subscribe { r, e ->
                            if (e != null) {
                                view.showNetworkError()
                            } else {
                                if (r?.success != null) {
                                    router.back()
                                } else {
                                    view.showNetworkError()
                                }
                            }
                        }
                )
            }
        }
    }

    /**
     * Always returns a Survey, even when its question and items are empty, so isContentValid can
     * call isEmpty on it.
     */
    fun getSurvey(): Survey {
        analyticsService.sendNewsSurveyAddEvent()
        return Survey(
            view.getSurveyQuestion(),
            view.getSurveyItems()
        )
    }

    fun getItemSettings(): NewsItemSettings {
        return NewsItemSettings(view.getCommentsEnabledValue(), view.isSharedAll())
    }

    fun isContentValid(item: NewsBody): Boolean {
        // Empty means no text, no files, no images and a survey whose isEmpty is true. For
        // example, blank text with a filled survey question skips this and falls through to the
        // view's survey check.
        if (item.text.isNullOrEmpty() && item.files.isNullOrEmpty() &&
            item.images.isNullOrEmpty() && item.survey?.isEmpty() == true
        ) {
            view.showEmptyItemError()
            return false
        }
        // A non-empty survey makes the view's survey check decide validity, even when text or
        // attachments are present.
        if (item.survey?.isEmpty() == false) {
            return view.checkSurveyContent()
        }
        return true
    }

    fun onDocumentClick() {
        view.openFile(fileForUpload)
    }

    override fun onCropped(path: String) {
        // This presenter is the cropper's callback via startCropperScreen, so it first closes the
        // cropper and then hands the cropped path to the view.
        router.back()
        view.insertMakedPhoto(path)
    }

    fun startCropperScreen(path: String) {
        router.startCropperScreen(path, this)
    }

    fun photoChanged(path: String) {
        isImageChanged = true
        // This only records the path; the upload happens in onSendClick.
        imageForUpload.url = path
        isImageExist = true
    }

    fun onDocumentChanged(path: String) {
        this.isDocumentChanged = true
        fileForUpload.url = path
        // File.length() returns 0 for a missing file, so getFileSize would then report zero.
        fileForUpload.size = File(path).length()
    }

    /**
     * Formats the size recorded by onDocumentChanged. Before any document is picked, that size is
     * still -1.
     */
    fun getFileSize(): String {
        return FileSizeUtils.readableFileSize(fileForUpload.size)
    }
}
