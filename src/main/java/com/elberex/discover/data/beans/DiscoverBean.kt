/*
 * Holds one discover video item as an ORMLite table row, built either empty for ORMLite or from a
 * server DiscoverDTO. The DTO constructor turns numeric flags into booleans and copies the video's
 * HD and SD links into the nested DiscoverVideoBean, which is stored as a serialized column.
 * Playback reads the item through the VideoContent overrides, which take the URLs and the HD size
 * from that nested bean.
 */
package com.elberex.discover.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.elberex.core.toBoolean
import com.elberex.discover.data.dto.get.DiscoverDTO
import com.elberex.discover.data.dto.get.Video
import com.elberex.learn.screens.base_video.VideoContent
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class DiscoverBean : Serializable, VideoContent {

    /**
     * COLUMN_NAME and COLUMN_DESCRIPTION repeat the literal column names used below, and IS_NEW
     * and IS_CHANGED are the column names themselves, so code using these constants stays in step
     * with the table.
     */
    companion object {
        const val IS_NEW = "is_new"
        const val IS_CHANGED = "is_changed"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
    }

    /**
     * id = true makes this the ORMLite primary key, so two beans with the same id are the same
     * row.
     */
    @DatabaseField(columnName = "id", id = true)
    @ValidationRule(canBeDefault = false)
    var id: Int = Values.DEFAULT_INT

    @DatabaseField(columnName = "category_id")
    @ValidationRule(canBeDefault = false)
    var categoryId: Int = Values.DEFAULT_INT

    @DatabaseField(columnName = "duration")
    @ValidationRule(canBeDefault = false)
    var durationDiscover: Int = Values.DEFAULT_INT

    @DatabaseField(columnName = "name")
    @ValidationRule(canBeNull = false)
    var name: String? = null

    @DatabaseField(columnName = "description")
    var description: String? = null

    @DatabaseField(columnName = "order")
    @ValidationRule(canBeNull = false)
    var order: Int = 0

    /**
     * DataType.SERIALIZABLE stores the whole object as Java-serialized bytes, so the stored type
     * must implement Serializable, as DiscoverVideoBean does.
     */
    @DatabaseField(columnName = "image", dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(columnName = "video", dataType = DataType.SERIALIZABLE)
    @ValidationRule(canBeNull = false)
    var video: DiscoverVideoBean? = null

    @DatabaseField(columnName = "tags", dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<String>? = null

    @DatabaseField(columnName = "likes")
    var likes: Int = 0

    @DatabaseField(columnName = "views")
    var views: Int = 0

    @DatabaseField(columnName = IS_NEW)
    var isNew: Boolean = false

    @DatabaseField(columnName = "allow_commenting")
    var allowCommenting: Boolean = false

    @DatabaseField(columnName = "is_viewed")
    var isViewed: Boolean = false

    @DatabaseField(columnName = "viewWasSent")
    var viewWasSent: Boolean = false

    @DatabaseField(columnName = "is_liked")
    var isLiked: Boolean = false

    @DatabaseField(columnName = "update_at")
    var updateAt: Long = 0L

    @DatabaseField(columnName = IS_CHANGED)
    var isChanged: Boolean = false

    @DatabaseField(columnName = "is_favorite")
    var isFavorite: Boolean = false

    @DatabaseField(columnName = "count_comments")
    var countComments: Int = 0

    @DatabaseField(columnName = "count_new_comments")
    var countNewComments: Int = 0

    @DatabaseField(columnName = "is_commented")
    var isCommented: Int = 0

    /**
     * Each flag is true only when its DTO number is above zero, so isNew 2 gives true and 0 or -1
     * gives false; a null DTO video becomes an empty Video, so video is never null after this
     * constructor.
     */
    constructor(dDto: DiscoverDTO) {
        id = dDto.id
        categoryId = dDto.categoryId
        name = dDto.name
        description = dDto.description
        order = dDto.order
        image = dDto.image
        video = DiscoverVideoBean(dDto.video ?: Video())
        // A null DTO duration leaves durationDiscover at Values.DEFAULT_INT, and a value such as
        // 12.7 is truncated to 12 if the DTO holds a floating-point type.
        durationDiscover = dDto.duration?.toInt() ?: durationDiscover
        tags = dDto.tags
        likes = dDto.likes
        views = dDto.views
        isNew = dDto.isNew > 0
        allowCommenting = dDto.allowCommenting > 0
        isViewed = dDto.isViewed > 0
        // viewWasSent takes the same server value as isViewed, so an item the server reports as
        // viewed is also marked as sent.
        viewWasSent = dDto.isViewed > 0
        isLiked = dDto.isLiked > 0
        updateAt = dDto.updatedAt
        // A freshly mapped row always starts with isChanged false.
        isChanged = false
        isFavorite = dDto.isFavorite.toBoolean()
        countComments = dDto.countComments
        countNewComments = dDto.countNewComments
        isCommented = dDto.isCommented
    }

    /**
     * ORMLite builds beans through a no-argument constructor when it reads rows.
     */
    constructor()

    class DiscoverVideoBean : Serializable {

        val hd: String
        val hdSize: Long
        val sd: String
        val sdSize: Long

        constructor() : super() {
            hd = ""
            hdSize = 0
            sd = ""
            sdSize = 0
        }

        // A missing HD or SD entry gives an empty URL and a size of 0.
        constructor(bean: Video) {
            hd = bean.hd?.url ?: ""
            hdSize = bean.hd?.size ?: 0
            sd = bean.sd?.url ?: ""
            sdSize = bean.sd?.size ?: 0
        }
    }

    /**
     * When video is null, both content getters return "" and getSizeHd returns 0.
     */
    override fun getContent(): String? = video?.sd ?: ""
    override fun getSize(): Long = 0
    override fun getTitle(): String? = name
    override fun getDuration(): Int = durationDiscover
    override fun getContentHd(): String? = video?.hd ?: ""
    override fun getSizeHd(): Long = video?.hdSize ?: 0

    // No-op: the content is taken from the video bean.
    override fun setContent(content: String) = Unit



}
