/*
 * Exposes the last support contact date from ContactUsStore, which is resolved once from the
 * application assembly.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.core.app.BaseApp
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.screens.types.base.interactor.Interactor

class MessagesSupportInteractor : Interactor() {

    private val contactUsStore = BaseApp.getApplication().assembly.getInstance(ContactUsStore::class.java)

    /**
     * Reads the store on every access rather than caching; the presenter treats 0 as no recorded
     * contact.
     */
    val lastContactDate: Long
        get() = contactUsStore.lastContactDate
}
