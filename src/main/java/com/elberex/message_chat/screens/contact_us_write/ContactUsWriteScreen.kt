/*
 * Joins the contact-us presenter, view and interactor into one injectable screen that is marked as
 * content.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * All three parts are injected and passed to the Screen base constructor; this class adds no
 * behaviour of its own.
 */
class ContactUsWriteScreen @Inject constructor(presenter: ContactUsWritePresenter,
                                               view: ContactUsWriteAndroidView,
                                               interactor: ContactUsWriteInteractor) :
        Screen<MessagesChatAndroidRouter, ContactUsWritePresenter, ContactUsWriteAndroidView, ContactUsWriteInteractor, ScreenArguments>(presenter, view, interactor), ContentScreen
