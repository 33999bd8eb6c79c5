/*
 * Maps a learning program from its API DTO into an ORMLite table row, and works out which files
 * must be fetched for offline use. Image, category, tags, section ids and the downloadable are
 * stored as serialized blobs. The sections, statistic and download fields carry no column, so they
 * stay null after a row is loaded. recalculateDownloadable reads sections, so sections must be set
 * first, as the second constructor does, or the downloadable comes out empty. That method walks
 * every material to collect files into one QualityDownloadable, then adds separate SD and HD video
 * lists.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.MaterialTypes
import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.Tag
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class LearningProgram() : Serializable {
    /**
     * id = true makes this the primary key; the value comes from the DTO, and -1 stays only if
     * neither DTO constructor runs.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description: String = ""

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0L

    /**
     * Holds one of the NUMBERING_ constants below; a null numberingType in the DTO keeps
     * NUMBERING_NONE.
     */
    @DatabaseField(columnName = COLUMN_NUMBERING_TYPE)
    var numberingType: String = NUMBERING_NONE

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_IS_REQUIRED)
    var isRequired: Boolean = false

    /**
     * This field has no column, so it is never saved and is always null on a freshly loaded row.
     */
    var statistic: LearningProgramStatistic? = null

    /**
     * DataType.SERIALIZABLE stores the object as a Java-serialized blob, so changing the Image
     * class layout can stop older rows from deserializing; the same holds for the other serialized
     * fields.
     */
    @DatabaseField(columnName = COLUMN_IMAGE_WIDE, dataType = DataType.SERIALIZABLE)
    var imageWide: Image? = Image()

    @DatabaseField(columnName = COLUMN_CATEGORY, dataType = DataType.SERIALIZABLE)
    var category: Category = Category()

    @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<Tag> = ArrayList()

    /**
     * The ids are saved, unlike sections itself, so they are what survives a database round trip.
     */
    @DatabaseField(columnName = COLUMN_SECTIONS_IDS, dataType = DataType.SERIALIZABLE)
    var sectionsIds: ArrayList<Int> = ArrayList()

    var sections: List<LearningProgramSection>? = null

    @DatabaseField(
        columnName = COLUMN_DOWNLOADABLE,
        dataType = DataType.SERIALIZABLE
    )
    /**
     * Set only by recalculateDownloadable and saved as a blob; it stays null until that method
     * runs.
     */
    var downloadable: QualityDownloadable? = null

    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_AVAILABLE)
    var isFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE)
    var isFeedbackCommentAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE)
    var isAnotherUserFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_DEADLINE_FOR_PASSING_AT)
    var deadlineForPassingAt: Long = 0L

    @DatabaseField(columnName = COLUMN_DEADLINE_FOR_PASSING_NOTICE_FOR_TIME)
    var deadlineForPassingNoticeForTime: Long = 0L

    @DatabaseField(columnName = COLUMN_FEEDBACK_COUNT)
    var feedbackCount: Int = 0

    @DatabaseField(columnName = COLUMN_FEEDBACK_AVERAGE_MARK)
    var feedbackAverageMark: Double = 0.0

    /**
     * With no columnName, ORMLite names the column after the field.
     */
    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    var download: Download? = null

    @DatabaseField(columnName = COLUMN_MODULE_NAME)
    var moduleName: String = ""

    override fun hashCode(): Int {
        return id
    }

    /**
     * Equality and hashCode both use only id, so two instances with the same id but different
     * names hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LearningProgram) {
            return other.id == this.id
        }
        return false
    }

    /**
     * Leaves sections null, so a later recalculateDownloadable finds no material content. Null
     * name, description, numberingType and moduleName in the DTO keep the defaults, and name and
     * description are not trimmed here.
     */
    constructor(learningProgramDTO: LearningProgramDto): this() {
        id = learningProgramDTO.id
        name = learningProgramDTO.name ?: name
        updatedAt = learningProgramDTO.updatedAt
        description = learningProgramDTO.description ?: description
        numberingType = learningProgramDTO.numberingType ?: numberingType
        order = learningProgramDTO.order
        // Only exactly 1 counts as required; 0, 2 or -1 all give false.
        isRequired = learningProgramDTO.isRequired == 1
        imageWide = learningProgramDTO.imageWide
        category = Category(learningProgramDTO.category)
        // A null tag list becomes an empty list rather than staying null.
        tags = ArrayList(learningProgramDTO.tags?.map { Tag(it) } ?: listOf())
        sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        isFeedbackCommentAvaialable = learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        isAnotherUserFeedbackAvaialable = learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        deadlineForPassingAt = learningProgramDTO.deadlineForPassingAt
        deadlineForPassingNoticeForTime = learningProgramDTO.deadlineForPassingNoticeForTime
        feedbackCount = learningProgramDTO.feedbackCount
        feedbackAverageMark = learningProgramDTO.feedbackAverageMark
        isFavorite = learningProgramDTO.isFavorite.toBoolean()
        // A null moduleId keeps 0.
        moduleId = learningProgramDTO.moduleId?.toInt() ?: moduleId
        moduleName = learningProgramDTO.moduleName ?: moduleName
    }

    /**
     * Matches the single-argument constructor but also keeps the given sections and trims name and
     * description, so "  Intro " becomes "Intro".
     */
    constructor(
        learningProgramDTO: LearningProgramDto,
        sections: List<LearningProgramSection>
    ) : this() {
        id = learningProgramDTO.id
        description = learningProgramDTO.description?.trim() ?: description
        name = learningProgramDTO.name?.trim() ?: name
        updatedAt = learningProgramDTO.updatedAt
        numberingType = learningProgramDTO.numberingType ?: numberingType
        order = learningProgramDTO.order
        isRequired = learningProgramDTO.isRequired == 1
        imageWide = learningProgramDTO.imageWide
        category = Category(learningProgramDTO.category)
        tags = ArrayList(learningProgramDTO.tags?.map { Tag(it) } ?: listOf())
        // The ids come from the DTO's sections, not from the sections parameter, so the two can
        // disagree if the caller passes a different list.
        sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        this.sections = sections
        isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        isFeedbackCommentAvaialable = learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        isAnotherUserFeedbackAvaialable = learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        deadlineForPassingAt = learningProgramDTO.deadlineForPassingAt
        deadlineForPassingNoticeForTime = learningProgramDTO.deadlineForPassingNoticeForTime
        feedbackCount = learningProgramDTO.feedbackCount
        feedbackAverageMark = learningProgramDTO.feedbackAverageMark
        isFavorite = learningProgramDTO.isFavorite.toBoolean()
        moduleId = learningProgramDTO.moduleId?.toInt() ?: moduleId
        moduleName = learningProgramDTO.moduleName ?: moduleName
    }

    /**
     * A file with no url is skipped, since there would be nothing to fetch.
     */
    private fun addContent(content: MutableList<Downloadable>, apiFile: ApiFile?) {
        if (apiFile != null && apiFile.url != null)
            content.add(ApiFileDownloadable(apiFile))
    }

    /**
     * An image counts only if hasAnySize reports at least one size.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadable: Image) {
        if (downloadable.hasAnySize()) content.add(downloadable)
    }

    /**
     * Added without any check.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadable: Downloadable) {
        content.add(downloadable)
    }

    /**
     * Entries with a negative size are dropped, while size 0 is kept.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadables: List<Downloadable>) {
        content.addAll(downloadables.filter { it.size >= 0 })
    }

    private fun addContent(content: MutableList<Downloadable>, answerImage: QuestionImage) {
        if (answerImage.hasAnySize()) content.add(answerImage)
    }

    /**
     * Rebuilds downloadable from scratch on each call, replacing any earlier instance together
     * with its SD and HD lists.
     */
    fun recalculateDownloadable() {
        val allContent = ArrayList<Downloadable>()
        sections?.forEach { section ->
            section.materials?.forEach { material ->
                if (MaterialTypes.isSupported(material.type)) {
                    // Kotlin picks the addContent overload at compile time from each property's
                    // declared type, so the filter applied to pdf, file, html, scorm and image
                    // follows that type.
                    material.pdf?.apply {
                        addContent(allContent, this)
                    }
                    material.file?.apply {
                        addContent(allContent, this)
                    }
                    material.html?.apply {
                        addContent(allContent, this)
                    }
                    material.scorm?.apply {
                        addContent(allContent, this)
                    }
                    material.image?.apply {
                        addContent(allContent, this)
                    }
                    material.questions?.forEach { question ->
                        question.image?.apply {
                            addContent(allContent, this)
                        }
                        question.options.forEach {
                            it.imageAnswer?.apply {
                                addContent(allContent, this)
                            }
                        }
                    }
                    material.longreadPages?.forEach { longreadPage ->
                        longreadPage.file?.apply {
                            // Unlike other files, a longread file is also skipped when its size is
                            // exactly 0.
                            if (size != 0L)
                                addContent(allContent, this)
                        }
                        longreadPage.images.forEach {
                            addContent(allContent, it)
                        }
                    }
                    material.interactions?.forEach {
                        it.options.forEach { option ->
                            option.imageAnswer?.let { image ->
                                addContent(allContent, image)
                            }
                        }
                    }
                }
            }
        }

        // The wide cover image is added only when some material content was found, so a program
        // without sections gets an empty content list.
        if (allContent.isNotEmpty()) {
            imageWide?.let {
                if (it.hasAnySize()) addContent(allContent, it.innerContent)
            }
        }

        // The list is passed as built; any change to allContent after this line would not be
        // filtered again.
        downloadable = QualityDownloadable(
                moduleId,
                "learning_programs",
                id,
                allContent
        )

        // Videos go into per-quality lists, not allContent, so the user's quality choice decides
        // which file is fetched.
        val sdContent = ArrayList<Downloadable>()
        val hdContent = ArrayList<Downloadable>()

        // Picks the SD and HD variants, falling back to the first non-empty file
        val mapper = mapper@{ video: Map<String, ApiFile> ->
            val filtered = LinkedHashMap(video.filterValues { it.isEmpty() == false })
            // A video whose files are all empty adds nothing to either list.
            if (filtered.isEmpty() == true) return@mapper
            // LinkedHashMap keeps the source map's order, so the fallback is the first non-empty
            // entry in that order. Example: with hd empty, sd = A and a third key = B, both SD and
            // HD get A.
            val defaultFile = filtered.values.first()
            val sdFile = filtered["sd"] ?: defaultFile
            val hdFile = filtered["hd"] ?: defaultFile

            // Both lists get an entry for every non-empty video, so they stay the same length even
            // when SD and HD are the same file.
            addContent(sdContent, ApiFileDownloadable(sdFile))
            addContent(hdContent, ApiFileDownloadable(hdFile))
            return@mapper
        }

        // Only materials whose type equals "video" exactly are taken; a null materials list counts
        // as empty.
        val videoHelper = sections?.map { section ->
            section.materials?.filter { it.type == "video" } ?: emptyList()
        }?.flatten()
        videoHelper?.let { materials ->
            materials.forEach { material ->
                mapper(material.video)
                // Interaction videos inside a video material also go through the mapper, so they
                // get SD and HD entries too.
                material.interactions?.forEach {
                    mapper(it.video)
                }
            }
        }
        // A quality is set only when it has content, so a program without videos keeps just its
        // base content.
        if (sdContent.isNotEmpty()) {
            downloadable?.setQualityContent("sd", sdContent)
        }

        if (hdContent.isNotEmpty()) {
            downloadable?.setQualityContent("hd", hdContent)
        }
    }

    /**
     * Column names for the annotations above; COLUMN_FEEDBACK_AVERAGE_MARK is stored as
     * "average_mark", not as a name built from the constant.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_NUMBERING_TYPE = "numbering_type"
        const val COLUMN_ORDER = "order"
        const val COLUMN_IS_REQUIRED = "is_required"
        const val COLUMN_IMAGE_WIDE = "image_wide"
        const val COLUMN_CATEGORY = "category"
        const val COLUMN_TAGS = "tags"
        const val COLUMN_SECTIONS_IDS = "sections_ids"
        const val COLUMN_DOWNLOADABLE = "downloadable"

        const val COLUMN_IS_FEEDBACK_AVAILABLE = "is_feedback_available"
        const val COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE = "is_another_user_feedback_available"
        const val COLUMN_DEADLINE_FOR_PASSING_AT = "deadline_for_passing_at"
        const val COLUMN_MODULE_NAME = "module_name"
        const val COLUMN_MODULE_ID = "module_id"

        const val COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE = "is_feedback_comment_available"
        const val COLUMN_DEADLINE_FOR_PASSING_NOTICE_FOR_TIME = "deadline_for_passing_notice_for_time"
        const val COLUMN_FEEDBACK_COUNT = "feedback_count"
        const val COLUMN_FEEDBACK_AVERAGE_MARK = "average_mark"

        /**
         * These are the values numberingType holds, with NUMBERING_NONE as the default.
         */
        const val NUMBERING_HIERARCHICAL = "hierarchical"
        const val NUMBERING_SECTIONS = "sections"
        const val NUMBERING_THROUGH = "through"
        const val NUMBERING_NONE = "none"
    }
}
