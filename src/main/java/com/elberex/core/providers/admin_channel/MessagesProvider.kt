/*
 * Singleton store of admin channel messages built on the generic DAO helper. The unread count and
 * the list of new ids are computed from the full stored list on every call, while saveAsRead and
 * unblockMessage each change one stored message and write it back with addObject.
 */
package com.elberex.core.providers.admin_channel

import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.core.providers.MessagesDaoProvider
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The admin channel's messages stored on the device. A message read on the device is linked to a
 * MessagesIsNewBean row until the server is told, and counts as read meanwhile.
 */
@Singleton
class MessagesProvider @Inject constructor(daoProvider: MessagesDaoProvider) :
    DaoExtender<Int, MessageBean>(daoProvider, MessageBean::class.java) {

    /**
     * Ids of the messages still new for the user.
     */
    val isNewIds: List<Int>
        get() = list.filter { it.isNew }.map { it.id }

    fun getUnreadCount(): Int = list.count { it.isNew }

    /**
     * Marks the messages read on the device; ids of messages not stored are skipped.
     */
    fun saveAsRead(vararg ids: Int) {
        // Each id is looked up on its own, so a duplicate id repeats the same write and an empty
        // call changes nothing.
        ids.forEach { id ->
            getObject(id)?.let { message ->
                message.isNewOffline = MessagesIsNewBean(id)
                addObject(message)
            }
        }
    }

    /**
     * Lifts the block of a blocking message once the user has read it.
     */
    fun unblockMessage(messageId: Int) {
        // An id with no stored message is ignored.
        getObject(messageId)?.let { message ->
            message.isBlocked = false
            addObject(message)
        }
    }
}
