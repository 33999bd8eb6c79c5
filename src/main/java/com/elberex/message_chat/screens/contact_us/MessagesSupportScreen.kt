/*
 * Bundles the support presenter, view and interactor, supplied through the injected constructor,
 * into one Screen typed with the messages chat router and plain ScreenArguments.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MessagesSupportScreen @Inject
constructor(presenter: MessagesSupportPresenter,
            view: MessagesSupportView,
            interactor: MessagesSupportInteractor) : Screen<MessagesChatAndroidRouter, MessagesSupportPresenter, MessagesSupportView, MessagesSupportInteractor, ScreenArguments>(presenter, view, interactor)
