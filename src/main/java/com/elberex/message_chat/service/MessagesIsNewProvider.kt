/*
 * Stores message ids marked as read locally but not yet reported, backed by the messages DAO with
 * Int keys.
 */
package com.elberex.message_chat.service

import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.core.providers.MessagesDaoProvider
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesIsNewProvider @Inject constructor(daoProvider: MessagesDaoProvider)
    : DaoExtender<Int, MessagesIsNewBean>(daoProvider, MessagesIsNewBean::class.java) {

    /**
     * Returns the number of stored rows.
     */
    fun count() = dao.countOf()

}
