/*
 * Stores one training interaction as an ORMLite row keyed by id and linked to a material through
 * material_id. The DTO constructor maps the server type to a local code, records any SD and HD
 * video files and their sizes, and converts answers into exactly one of three lists chosen by that
 * code. The score passed in for multiple-choice or drag-and-drop is kept alongside. Type, answers
 * and scores stay consistent only because they are all set here together.
 */
package com.elberex.learn.data.db.tables.training

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.dto.training.InteractionDto
import com.elberex.core.data.api.dto.training.TrainingSize
import com.elberex.core.data.common.QuestionImage
import com.elberex.learn.data.db.tables.final_test.Answer
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class Interaction {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_MATERIAL_ID = "material_id"
    }

    @DatabaseField(columnName = COLUMN_NAME)
    lateinit var name: String

    @DatabaseField
    lateinit var type: String

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    lateinit var video: HashMap<String, ApiFile>

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var required: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var interactionSize: TrainingSize? = null

    @DatabaseField
    var timestamp: Int = 0

    @DatabaseField
    var durationInteraction: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var answers: ArrayList<Answer>

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var dndAnswers: ArrayList<DndAnswer>

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var imageAnswers: ArrayList<ImageAnswer>

    @DatabaseField
    var scores: Int = 0

    /**
     * Has no DatabaseField, so it is never written to the table and must be attached after
     * loading.
     */
    var interactionStatistic: InteractionStatistic? = null

    /**
     * Fills every lateinit and list with empty values so a default-built object has no
     * uninitialized property.
     */
    constructor() {
        name = ""
        type = ""
        video = HashMap()
        answers = ArrayList()
        dndAnswers = ArrayList()
        imageAnswers = ArrayList()
    }

    @Suppress("ComplexMethod")
    constructor(materialId: Int, dto: InteractionDto, scoresMcq: Int, scoresDnd: Int) {
        name = ""
        type = ""
        video = HashMap()
        answers = ArrayList()
        dndAnswers = ArrayList()
        imageAnswers = ArrayList()
        this.materialId = materialId
        this.id = dto.id
        this.name = dto.name ?: this.name
        // Unknown types keep the empty string, so no answer branch below matches and scores stays
        // 0.
        this.type = when (dto.type) {
            "mcq" -> "mcq"
            "drag&drop" -> "dnd"
            "select-image" -> "select_image"
            "video" -> "video"
            else -> this.type
        }
        this.required = dto.required == 1

        // Sizes of the SD and HD video files
        val (videoSd, videoHd) = dto.video?.run {
            // A missing file or missing video counts as 0; with only an SD file of size 1000 the
            // pair is (1000, 0).
            Pair(sd?.size ?: 0L, hd?.size ?: 0L)
        } ?: Pair(0L, 0L)

        dto.video?.sd?.let { this.video["sd"] = it }
        dto.video?.hd?.let { this.video["hd"] = it }
        this.interactionSize = TrainingSize(videoSd, videoHd)
        this.timestamp = dto.timestamp
        this.durationInteraction = dto.duration

        answers = ArrayList()
        dndAnswers = ArrayList()
        imageAnswers = ArrayList()

        // A null answer list, or a type of "video" or an unknown type, leaves all three lists
        // empty and scores 0.
        dto.answers?.let { answers ->
            when (this.type) {
                "mcq" -> {
                    this.answers.addAll(answers.map {
                        Answer(it.id, it.mcqAnswer, it.correct)
                    })
                    scores = scoresMcq
                }
                "dnd" -> {
                    this.dndAnswers.addAll(answers.map {
                        // The drag-and-drop answer text comes from the DTO's mcqAnswer field, and
                        // these answers earn scoresDnd.
                        DndAnswer(it.mcqAnswer, it.correct)
                    })
                    scores = scoresDnd
                }
                "select_image" -> {
                    // A missing image becomes an empty QuestionImage and a missing correct becomes
                    // an empty string; image answers use the multiple-choice score.
                    this.imageAnswers.addAll(answers.map {
                        ImageAnswer(
                            it.imageAnswer ?: QuestionImage(),
                            it.correct ?: ""
                        )
                    })
                    scores = scoresMcq
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hashCode both use only id, so equal interactions hash alike whatever
        // their contents.
        return other is Interaction && other.id == id
    }

    override fun hashCode(): Int {
        return id
    }
}
