/*
 * Training is an ORMLite-persisted entity that flattens a server TrainingDTO into one table row
 * and turns the training's content into download lists. The DTO constructor sorts files into three
 * lists. One holds files that do not depend on quality: the PDF, SCORM, the chosen HTML variant,
 * and question and answer images. The other two hold SD and HD videos. From these lists it builds
 * per-quality TrainingDownloadable objects, their sizes and one combined QualityDownloadable. The
 * fields without @DatabaseField are not persisted and are not set by either constructor here.
 * Equality and hashing use only the id.
 */
package com.elberex.learn.data.db.training

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.api.dto.training.TrainingDTO
import com.elberex.core.data.api.dto.training.TrainingSize
import com.elberex.core.data.beans.UrlBean
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Section
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class Training() : Serializable {
    /**
     * Fields whose annotation gives no columnName use their field name as the column name.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_IMAGE_WIDE = "image_wide"
        const val COLUMN_NAME = "name"
        const val COLUMN_PDF = "pdf"
        const val COLUMN_SCORM = "scorm"
        const val COLUMN_HTML = "html"
        const val COLUMN_URL = "url"
        const val COLUMN_TEST_SETTINGS = "test_settings"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_SD_DOWNLOADABLE = "sdDownloadable"
        const val COLUMN_HD_DOWNLOADABLE = "hdDownloadable"
        const val COLUMN_SD_SIZE = "sdSize"
        const val COLUMN_HD_SIZE = "hdSize"
        const val COLUMN_FULL_SIZE = "fullSize"
        const val COLUMN_DOWNLOAD_STATUS = "download_status"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_RATING = "is_rating"
        const val COLUMN_REQUIRED = "is_required"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_TAGS = "tags"
    }

    /**
     * The primary key is not generated; it comes from the server id, which the DTO constructor
     * copies.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField
    var scoresMcq: Int = 0

    @DatabaseField
    var scoresDnd: Int = 0

    @DatabaseField
    var scores: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField
    var description: String = ""

    /**
     * The value is stored through Java serialization, so the element type must stay Serializable.
     */
    @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<String> = arrayListOf()

    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(columnName = COLUMN_IMAGE_WIDE, dataType = DataType.SERIALIZABLE)
    var imageWide: Image? = null

    @DatabaseField(columnName = COLUMN_PDF, dataType = DataType.SERIALIZABLE)
    var pdf: ApiFile? = null

    @DatabaseField
    var duration: Long = 0

    @DatabaseField(columnName = COLUMN_URL, dataType = DataType.SERIALIZABLE)
    var url: UrlBean? = null

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    var categoryId: Int = 0

    /**
     * True only when the DTO has a final test whose question list is non-null and non-empty.
     */
    @DatabaseField
    var isHasFinalTestAndQuestions: Boolean = false

    @DatabaseField
    var sectionCount: Int = 0

    @DatabaseField(columnName = COLUMN_RATING)
    var isRating: Boolean = false

    @DatabaseField(columnName = COLUMN_REQUIRED)
    var isRequired: Boolean = false

    @DatabaseField(columnName = COLUMN_SCORM, dataType = DataType.SERIALIZABLE)
    var scorm: ApiFile? = null

    @DatabaseField(columnName = COLUMN_HTML, dataType = DataType.SERIALIZABLE)
    var html: ApiFile? = null

    @DatabaseField(columnName = COLUMN_TEST_SETTINGS, dataType = DataType.SERIALIZABLE)
    var testSettings: TestSettings? = null

    /**
     * This field is still filled by the DTO constructor and returned by getDownloadable.
     */
    @Deprecated("use QualityDownloadable instead")
    @DatabaseField(columnName = COLUMN_SD_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var sdDownloadable: TrainingDownloadable? = null

    @Deprecated("use QualityDownloadable instead")
    @DatabaseField(columnName = COLUMN_HD_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var hdDownloadable: TrainingDownloadable? = null

    @DatabaseField(columnName = COLUMN_SD_SIZE)
    var sdSize: Long = 0

    @DatabaseField(columnName = COLUMN_HD_SIZE)
    var hdSize: Long = 0

    /**
     * fullSize holds the SD and HD totals; sdSize and hdSize copy the same numbers into plain
     * numeric columns.
     */
    @DatabaseField(columnName = COLUMN_FULL_SIZE, dataType = DataType.SERIALIZABLE)
    var fullSize = TrainingSize(0, 0)

    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: QualityDownloadable? = null

    @DatabaseField(columnName = COLUMN_DOWNLOAD_STATUS, dataType = DataType.SERIALIZABLE)
    var downloadStatus = DownloadStatus.NONE

    var finalTest: FinalTest? = null
    var sections: List<Section>? = null
    var category: TrainingCategory? = null
    var trainingStatistic: TrainingStatistic? = null
    var scormStatistic: ScormStatistic? = null

    /**
     * Builds an instance that carries only an id, which is enough for equals and hashCode.
     */
    constructor(id: Int) : this() {
        this.id = id
    }

    constructor(
        trainingDTO: TrainingDTO,
        isTablet: Boolean,
        moduleSettings: TestSettings?
    ) : this() {
        this.id = trainingDTO.id
        this.order = trainingDTO.order

        this.scoresMcq = trainingDTO.scoresMcq
        this.scoresDnd = trainingDTO.scoresDnd
        this.scores = trainingDTO.scores

        this.updatedAt = trainingDTO.updatedAt
        // Any positive value counts as new, so 1 and 3 both give true and 0 gives false.
        this.isNew = trainingDTO.isNew > 0

        // A null name or description keeps the empty-string default.
        this.name = trainingDTO.name ?: name
        this.description = trainingDTO.description ?: description

        // The tags are copied into a fresh ArrayList, which is the field's declared type.
        val tags = arrayListOf<String>()
        tags.addAll(trainingDTO.tags)
        this.tags = tags

        this.image = trainingDTO.image
        this.imageWide = trainingDTO.imageWide
        this.pdf = trainingDTO.pdf
        this.duration = trainingDTO.duration
        this.url = trainingDTO.url
        this.categoryId = trainingDTO.categoryId
        val testDTO = trainingDTO.finalTest
        val questions = testDTO?.questions
        // For example, a final test with 5 questions gives true, while a final test with an empty
        // or null question list gives false.
        this.isHasFinalTestAndQuestions =
            testDTO != null && (questions != null && questions.isNotEmpty())
        this.sectionCount = trainingDTO.sections?.size ?: 0
        // Only exactly 1 maps to true, so 2 gives false.
        this.isRating = trainingDTO.isRating == 1
        this.isRequired = trainingDTO.isRequired == 1
        this.scorm = trainingDTO.scorm
        // Tablets get the desktop HTML variant and other devices get the mobile one. The chosen
        // variant must be present, because the !! operator throws if it is null.
        this.html = if (isTablet)
            ApiFile(
                trainingDTO.html.desktop!!.url,
                trainingDTO.html.desktop!!.size,
                trainingDTO.html.name
            )
        else
            ApiFile(
                trainingDTO.html.mobile!!.url,
                trainingDTO.html.mobile!!.size,
                trainingDTO.html.name
            )

        // одназначные
        val noQualityContent = mutableListOf<Downloadable>()
        // The shared list is filled in this order: PDF, SCORM, HTML, then images. A null file or a
        // file without a URL is skipped.
        this.addContent(noQualityContent, trainingDTO.pdf)
        this.addContent(noQualityContent, trainingDTO.scorm)
        this.addContent(noQualityContent, this.html)

        // A missing `finalTest`, `questions` list or question `answers` list adds nothing.
        // Question and answer images do not depend on quality, so they go
        // into the shared list.
        for (question in questions.orEmpty()) {
            this.addContent(noQualityContent, question.image)
            for (answer in question.answers.orEmpty()) {
                this.addContent(noQualityContent, answer.imageAnswer)
            }
        }
        // переменные
        val downloadableSd = mutableListOf<Downloadable>()
        val downloadableHd = mutableListOf<Downloadable>()

        // Custom settings are merged over the module settings. If moduleSettings is null, the
        // result is null even when custom settings exist.
        this.testSettings = if (trainingDTO.customSettings != null) {
            moduleSettings?.merge(TestSettings(trainingDTO.customSettings))
        } else {
            moduleSettings
        }

        // Each material sends its SD video to one list and its HD video to the other. Each
        // interaction sends its videos the same way. When an interaction has no video, its answer
        // images go to the shared list instead.
        for (section in trainingDTO.sections) {
            for (material in section.materials) {
                this.addContent(downloadableSd, material.video?.sd)
                this.addContent(downloadableHd, material.video?.hd)
                if (material.interactions != null) {
                    for (interaction in material.interactions!!) {
                        // When an interaction has a video, its answers are not visited.
                        if (interaction.video != null) {
                            this.addContent(downloadableSd, interaction.video?.sd)
                            this.addContent(downloadableHd, interaction.video?.hd)
                        } else if (interaction.answers != null) {
                            for (answer in interaction.answers!!) {
                                this.addContent(noQualityContent, answer.imageAnswer)
                            }
                        }
                    }
                }
            }
        }

        // Both objects get the same noQualityContent list instance; the last argument is false for
        // SD and true for HD.
        this.sdDownloadable =
            TrainingDownloadable(id, name, image, downloadableSd, noQualityContent, false)
        this.hdDownloadable =
            TrainingDownloadable(id, name, image, downloadableHd, noQualityContent, true)

        // A null downloadable counts as size 0.
        this.fullSize = TrainingSize(sdDownloadable?.size ?: 0, hdDownloadable?.size ?: 0)
        sdSize = fullSize.sd
        hdSize = fullSize.hd

        // Every build from a DTO resets the status to NONE, whatever state was saved before.
        downloadStatus = DownloadStatus.NONE

        // The combined downloadable starts with the shared content. A quality list is attached
        // under "sd" or "hd" only if that list is non-empty.
        this.downloadable = TrainingDownloadable(
            id,
            noQualityContent
        )

        if (downloadableSd.isNotEmpty()) {
            this.downloadable?.setQualityContent("sd", downloadableSd)
        }

        if (downloadableHd.isNotEmpty()) {
            this.downloadable?.setQualityContent("hd", downloadableHd)
        }
    }

    /**
     * An item that has a URL is added as itself. Otherwise its innerContent is added one level
     * deep. An item with neither, or a null item, adds nothing. When both exist, the URL wins and
     * innerContent is ignored.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadable: Downloadable?) {
        downloadable?.let {
            when {
                it.url != null -> {
                    content.add(it)
                }
                it.innerContent != null -> {
                    content.addAll(it.innerContent!!)
                }
                else -> {}
            }
        }
    }

    /**
     * A file is added, wrapped in an ApiFileDownloadable, only when its URL is non-null.
     */
    private fun addContent(content: MutableList<Downloadable>, apiFile: ApiFile?) {
        apiFile?.let {
            if (it.url != null) {
                content.add(ApiFileDownloadable(it))
            }
        }
    }

    /**
     * Returns the HD object when downloadingHd is true and the SD object otherwise; either can be
     * null on an instance not built from a DTO.
     */
    fun getDownloadable(downloadingHd: Boolean): TrainingDownloadable? {
        return if (downloadingHd) hdDownloadable else sdDownloadable
    }

    /**
     * Two trainings with the same id are equal even if every other field differs, which matches a
     * hashCode that returns the id.
     */
    override fun equals(other: Any?): Boolean {
        return other is Training && id == other.id
    }

    override fun hashCode(): Int = id
}
