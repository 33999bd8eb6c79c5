/*
 * Persists a message as an ORMLite row, built either from an id, text and timestamp or from a
 * MessageDto. Send times arrive in seconds and are stored in milliseconds. Read state comes from
 * two sources: the local isNewField flag and a linked MessagesIsNewBean row. When the linked row
 * is present, it overrides the flag. Messages sort by their order value.
 */
package com.elberex.core.data.message

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.services.dto.MessageDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MessageBean : Comparable<MessageBean> {
    /**
     * ORMLite creates this foreign row on save and refreshes it on load; while it is non-null,
     * isNew reports false whatever isNewField holds.
     */
    @DatabaseField(columnName = COLUMN_IS_NEW_OFFLINE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    var isNewOffline: MessagesIsNewBean? = null

    /**
     * Текст
     */
    @DatabaseField(columnName = TEXT)
    var text: String = ""

    /**
     * Текст разблокировки
     */
    @DatabaseField(columnName = COLUMN_UNBLOCK_TEXT)
    var unblockText: String = ""

    /**
     * Имя администратора
     */
    @DatabaseField(columnName = COLUMN_ADMIN_NAME)
    var adminName: String = ""

    /**
     * Идентификатор
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    /**
     * Порядковый номер
     */
    @DatabaseField(columnName = ORDER)
    var order = 0

    /**
     * Статус просмотра сообщений
     */
    @DatabaseField(columnName = COLUMN_IS_NEW)
    private var isNewField = false

    /**
     * Дата отправки
     */
    @DatabaseField(columnName = SEND_DATE)
    var sendDateMs: Long = 0

    /**
     * No columnName is given, so ORMLite takes the column name from the field name and stores the
     * image as serialized bytes.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(columnName = COLUMN_ALLOW_COMMENTING)
    var allowCommenting = false

    @DatabaseField(columnName = COLUMN_COUNT_LIKES)
    var countLikes = 0

    @DatabaseField(columnName = COLUMN_IS_LIKED)
    var isLiked = false

    @DatabaseField(columnName = COLUMN_COUNT_COMMENTS)
    var countComments = 0

    @DatabaseField(columnName = COLUMN_COUNT_NEW_COMMENTS)
    var countNewComments = 0

    @DatabaseField(columnName = COLUMN_IS_COMMENTED)
    var isCommented = false

    @DatabaseField(columnName = COLUMN_IS_BLOCKED)
    var isBlocked = false

    @DatabaseField(columnName = COLUMN_ADMIN_AVATAR, dataType = DataType.SERIALIZABLE)
    var adminAvatar: ApiFile? = null

    constructor()
    /**
     * Builds an unread message with order 0; sendDate is in seconds, so 1 becomes 1000 ms.
     */
    constructor(id: Int, text: String, sendDate: Long) {
        this.id = id
        order = 0
        this.text = text
        isNewField = true
        sendDateMs = sendDate * 1000
    }

    /**
     * Copies the DTO; a null text becomes an empty string, and the message is new only when the
     * DTO reports exactly 1.
     */
    constructor(dto: MessageDto) {
        id = dto.id
        order = dto.order
        text = dto.text ?: ""
        isNewField = dto.isNew() == 1
        sendDateMs = dto.activatedAt * 1000

        image = dto.imageWide
        allowCommenting = dto.allowCommenting.toBoolean()
        countLikes = dto.countLikes
        isLiked = dto.isLiked().toBoolean()
        countComments = dto.countComments
        countNewComments = dto.countNewComments
        isCommented = dto.isCommented().toBoolean()
        isBlocked = dto.isBlocked().toBoolean()
        unblockText = dto.unblockText
        adminName = dto.adminName
        adminAvatar = dto.adminAvatar
    }

    /**
     * Changes only the local flag; isNew still returns false while isNewOffline is set.
     */
    fun setNew(`new`: Boolean) {
        isNewField = `new`
    }

    val isNew: Boolean
        get() = if (isNewOffline == null) {
            isNewField
        } else false

    /**
     * Compares only order, so two messages with equal order compare as equal even when their ids
     * differ.
     */
    override fun compareTo(other: MessageBean): Int {
        return order.compareTo(other.order)
    }

    /**
     * Column names used by the field annotations, so queries can refer to the same names.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val ORDER = "order"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_IS_NEW_OFFLINE = "is_new_offline"
        const val TEXT = "text"
        const val SEND_DATE = "send_date"
        const val COLUMN_ALLOW_COMMENTING = "allow_commenting"
        const val COLUMN_COUNT_LIKES = "count_likes"
        const val COLUMN_IS_LIKED = "is_liked"
        const val COLUMN_COUNT_COMMENTS = "count_comments"
        const val COLUMN_COUNT_NEW_COMMENTS = "count_new_comments"
        const val COLUMN_IS_COMMENTED = "is_commented"
        const val COLUMN_IS_BLOCKED = "is_blocked"
        const val COLUMN_UNBLOCK_TEXT = "unblock_text"
        const val COLUMN_ADMIN_NAME = "admin_name"

        const val COLUMN_ADMIN_AVATAR = "admin_avatar"
    }

}
