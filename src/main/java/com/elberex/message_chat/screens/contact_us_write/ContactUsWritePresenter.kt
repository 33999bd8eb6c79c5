/*
 * Runs the contact-us compose screen: it restores a saved draft when shown, tracks the subject
 * picked in the dialog, checks and sends the feedback through the interactor, and saves the draft
 * when hidden. needSave connects sending and hiding, so that after a successful send onHide does
 * not write back the text that was just sent. contactUsStore keeps the draft subject and message,
 * and the last contact time, between visits.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.message_chat.data.SupportSubjectProvider
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ContactUsWritePresenter @Inject constructor(private val configurationManager: ConfigurationManager,
                                                  private val topicsProvider: SupportSubjectProvider,
                                                  private val contactUsStore: ContactUsStore,
                                                  @MainThread private val mainThread: Scheduler,
                                                  private val analyticsService: MessagesAnalyticService) :
        Presenter<MessagesChatAndroidRouter, ContactUsWriteAndroidView, ContactUsWriteInteractor, ScreenArguments>() {
    /**
     * This is the index of the current subject in the topics list, used to preselect the dialog;
     * -1 means none is selected.
     */
    private var lastSelectedSubject = -1
    /**
     * It turns false only after a successful send and is never reset here.
     */
    private var needSave = true

    override fun showed() {
        super.showed()

        val lastSubject = contactUsStore.lastSubject

        if (lastSubject != null) {
            view.setSubject(lastSubject)
            // It stays -1 when the saved subject is no longer in the topics list, because indexOf
            // returns -1.
            lastSelectedSubject = topicsProvider.get().indexOf(lastSubject)
        }

        val lastMessage = contactUsStore.lastMessage
        if (lastMessage != null) view.setMessage(lastMessage)
    }

    fun onSelectSubjectClick() {
        view.showSelectSubjectDialog(topicsProvider.get(), lastSelectedSubject)
    }

    fun onSelectSubjectDialogClick(topic: String, selectedItem: Int) {
        lastSelectedSubject = selectedItem
        view.setSubject(topic)
    }

    fun onSendClick(subject: String, message: String) {
        // The raw text is checked here, so whitespace-only input passes and is trimmed to empty
        // later.
        if (subject.isEmpty()) {
            view.showSubjectEmptyMessage()
            return
        }

        if (message.isEmpty()) {
            view.showBodyEmptyMessage()
            return
        }

        // The work runs on the io scheduler and the result arrives on the main thread. Input is
        // disabled on subscribe and enabled again in doFinally, after both success and error.
        addDisposable(interactor.sendFeedback(subject, message)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.setInputDisabled() }
                .doFinally { view.setInputEnabled() }
                .subscribe { bean: BaseElberexBean<Int, Any>?, throwable: Throwable? ->
                    when {
                        // On error only the message is shown; the screen stays open and needSave
                        // stays true, so the draft is kept.
                        throwable != null -> view.showError(throwable)
                        else -> if (bean?.success == 1) {
                            analyticsService.sendSendMessageContactUsClickEvent()
                            contactUsStore.clearLastMessage()
                            needSave = false
                            // The delay is 0 when the configuration has no support section.
                            view.showSuccessMessage(configurationManager.configuration.support?.timeDelay ?: 0)
                            // Stored in seconds since the epoch.
                            contactUsStore.lastContactDate = System.currentTimeMillis() / 1000
                            router.back()
                        }
                    }
                })
    }

    fun onHide(subject: String, message: String) {
        if (needSave) {
            // While needSave is true, even empty text overwrites the stored draft.
            contactUsStore.lastSubject = subject.trim()
            contactUsStore.lastMessage = message.trim()
        }
    }
}
