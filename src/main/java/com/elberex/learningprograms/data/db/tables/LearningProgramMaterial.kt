/*
 * Holds one learning program material as a row of an ORMLite table, filled either by ORMLite
 * through the no-argument constructor or from a MaterialDto through the second constructor. That
 * constructor turns nullable API values into non-null defaults, keeps the type to a fixed set of
 * strings, converts 0/1 integer flags into Booleans and converts the test time from minutes to
 * seconds. Objects such as files, video, links, settings and interactions are stored as serialized
 * blobs. Questions, longread pages and statistic are kept only in memory, and setting questions
 * refreshes the stored hasImageQuestion flag. Test options are read from customSettings by string
 * key through small accessor methods.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.db.bean.LinkObject
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * With no table name given, ORMLite derives the table name from the class name.
 */
@DatabaseTable
class LearningProgramMaterial : Serializable {

    /**
     * ORMLite needs a no-argument constructor to create rows when it reads them from the table.
     */
    constructor()

    /**
     * A null dto still gives a usable object: id -1, empty name, type "unsupported", scores -1 and
     * zero for the counters and points.
     */
    constructor(dto: MaterialDto?) {
        id = dto?.id ?: -1
        name = dto?.name.orEmpty()
        // Any other value, including null, becomes "unsupported", so the column holds one of nine
        // strings; for example "quiz" is stored as "unsupported".
        type = when (dto?.type) {
            "test" -> "test"
            "document" -> "document"
            "video" -> "video"
            "pdf" -> "pdf"
            "longread" -> "longread"
            "scorm" -> "scorm"
            "html" -> "html"
            "link" -> "link"
            else -> "unsupported"
        }
        allowSkipPages = dto?.allowSkipPages.toBoolean()
        // Only the exact value 1 counts as true; 0, 2 or a missing value give false.
        isRating = dto?.isRating == 1
        pdf = dto?.pdf
        // Url and size come from the dto's file object, but the name comes from the dto's separate
        // fileName field; with no file object the field stays null.
        file = dto?.let { material ->
            material.file?.let { ApiFile(it.url, it.size, material.fileName) }
        }
        html = dto?.html
        scorm = dto?.scorm
        link = dto?.link
        // The video map gets an "sd" or "hd" entry only for qualities the dto provides, so a
        // missing key means that quality is absent.
        dto?.video?.sd?.let { video["sd"] = it }
        dto?.video?.hd?.let { video["hd"] = it }
        updatedAt = dto?.updatedAt ?: 0
        scores = dto?.scores ?: -1
        hasTestTime = dto?.hasTestTime == 1
        // The API time is in minutes and is stored in seconds, so 15 becomes 900; when the flag is
        // off, testTimeSec stays 0 whatever testTime holds.
        if (hasTestTime) {
            testTimeSec = (dto?.testTime ?: 0) * 60
        }
        attemptsCount = dto?.attemptsCount ?: 0
        isRandomQuestions = dto?.isRandomQuestions == 1
        questionsCount = dto?.questionsCount ?: 0
        maxPoints = dto?.maxPoints ?: 0
        pointsForMcq = dto?.pointsForMcq ?: 0
        pointsForDnd = dto?.pointsForDnd ?: 0
        // The mapped list is copied into an ArrayList to match the field's type; a null dto list
        // leaves the field null.
        interactions = dto?.interactions?.map {
            ProgramMaterialVideoInteraction(it)
        }?.let { ArrayList(it) }
        customSettings = CustomTestSettings(dto?.customSettings)
        duration = dto?.duration ?: 0
        wasAttemptImprove = false
        // An image with no size is dropped and stored as null.
        image = dto?.image?.takeIf { it.hasAnySize() }
        mobileIncompatability = dto?.mobile_incompatibility.toBoolean()
    }

    /**
     * The id is the primary key; -1 marks a material built without a dto id.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = ""

    /**
     * The whole quality-to-file map is serialized into one column, so changing an entry needs the
     * object to be saved again.
     */
    @DatabaseField(columnName = COLUMN_VIDEO, dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = hashMapOf()

    @DatabaseField(columnName = COLUMN_SCORES)
    var scores: Int = -1

    @DatabaseField(columnName = COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE)
    var customSettings: CustomTestSettings = CustomTestSettings()

    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_PAGES)
    var allowSkipPages: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_RATING)
    var isRating: Boolean = false

    @DatabaseField(columnName = COLUMN_PDF, dataType = DataType.SERIALIZABLE)
    var pdf: ApiFile? = null

    @DatabaseField(columnName = COLUMN_FILE, dataType = DataType.SERIALIZABLE)
    var file: ApiFile? = null

    @DatabaseField(columnName = COLUMN_HTML, dataType = DataType.SERIALIZABLE)
    var html: ApiFile? = null

    @DatabaseField(columnName = COLUMN_SCORM, dataType = DataType.SERIALIZABLE)
    var scorm: ApiFile? = null

    @DatabaseField(columnName = COLUMN_LINK, dataType = DataType.SERIALIZABLE)
    var link: LinkObject? = null

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0L

    @DatabaseField(columnName = COLUMN_HAS_TEST_TIME)
    var hasTestTime: Boolean = false

    @DatabaseField(columnName = COLUMN_TEST_TIME)
    var testTimeSec: Int = 0

    @DatabaseField(columnName = COLUMN_ATTEMPTS_COUNT)
    var attemptsCount: Int = 0

    @DatabaseField(columnName = COLUMN_IS_RANDOM_QUESTIONS)
    var isRandomQuestions: Boolean = false

    @DatabaseField(columnName = COLUMN_QUESTIONS_COUNT)
    var questionsCount: Int = 0

    @DatabaseField(columnName = COLUMN_MAX_POINTS)
    var maxPoints: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS_FOR_MCQ)
    var pointsForMcq: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS_FOR_DND)
    var pointsForDnd: Int = 0

    @DatabaseField(columnName = COLUMN_INTERACTIONS, dataType = DataType.SERIALIZABLE)
    var interactions: ArrayList<ProgramMaterialVideoInteraction>? = null

    /**
     * Without a columnName, ORMLite names this column and the next one after the field.
     */
    @DatabaseField
    var duration: Int = 0

    @DatabaseField
    var wasAttemptImprove: Boolean = false

    var longreadPages: List<ProgramMaterialLongreadPage>? = null

    @DatabaseField
    var hasImageQuestion: Boolean = false

    var questions: List<ProgramMaterialTestQuestion>? = null
        set(value) {
            // The flag is true if any question image, or any option's imageAnswer, has a size, and
            // assigning null resets it to false; because the flag is saved while questions are
            // not, set questions before saving the row.
            hasImageQuestion = value?.any { it.image?.hasAnySize() == true || it.options.any { option -> option.imageAnswer?.hasAnySize() == true } } ?: false
            field = value
        }

    var statistic: LearningProgramMaterialStatistic? = null

    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(columnName = COLUMN_MOBILE_INCOMPATIBILITY)
    var mobileIncompatability: Boolean? = null

    fun getShowRecommendationSetting(): Boolean {
        return customSettings.getBoolean(SETTING_SHOW_RECOMMENDATIONS_INT)
    }

    fun getShowAnswerSetting(): Int {
        return customSettings.getInt(SETTING_SHOW_CORRECT_ANSWERS_INT)
    }

    /**
     * Returns true for every value other than SETTING_ACCESS_ALL (1), so 2, 3 or any unknown value
     * gives true.
     */
    fun isShowCorrectAnswers(): Boolean {
        return getShowAnswerSetting() != SETTING_ACCESS_ALL
    }

    fun allowSeeDetails(): Boolean {
        return customSettings.getBoolean(SETTING_ALLOW_SEE_DETAILS_BOOLEAN)
    }

    fun resultValue(): Int {
        return customSettings.getInt(SETTING_RESULT_VALUE_INT)
    }

    fun isShowPercent(): Boolean {
        // True only when result_value equals SETTING_RESULT_PERCENT (1); points, none or an
        // unknown value give false.
        return resultValue() == SETTING_RESULT_PERCENT
    }

    fun showResultText(): Boolean {
        return customSettings.getBoolean(SETTING_SHOW_RESULT_SCORE_BOOLEAN)
    }

    fun getTestBarrier(): Int {
        return customSettings.getInt(SETTING_TEST_BARRIER_INT)
    }

    fun getTestPassed(): String? {
        return customSettings.getString(SETTING_TEST_PASSED_STRING)
    }

    fun getTestPerfect(): String? {
        return customSettings.getString(SETTING_TEST_PERFECT_STRING)
    }

    fun getTestFailed(): String? {
        return customSettings.getString(SETTING_TEST_FAILED_STRING)
    }

    fun allowSkipQuestions(): Boolean {
        return customSettings.getBoolean(SETTING_ALLOW_SKIP_QUESTIONS_BOOLEAN)
    }

    fun hasOpenQuestions(): Boolean {
        // Returns false when questions were never set, even if the material has open questions.
        return questions?.any { it.isOpenQuestion() } ?: false
    }

    fun isAllowSharePdf(): Boolean {
        return customSettings.getBoolean(SETTING_ALLOW_SHARE_PDF)
    }

    /**
     * Only the id is compared, so two materials with the same id but different content are equal,
     * and all materials built with id -1 equal one another.
     */
    override fun equals(other: Any?): Boolean {
        return other is LearningProgramMaterial && other.id == id
    }

    override fun hashCode(): Int {
        // equals compares only id, so the hash is the id alone and materials with the same id
        // hash alike.
        return id
    }

    companion object {

        // Columns

        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_TYPE = "type"
        const val COLUMN_VIDEO = "video"
        const val COLUMN_SCORES = "scores"
        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
        const val COLUMN_ALLOW_SKIP_PAGES = "allowSkipPages"
        const val COLUMN_IS_RATING = "is_rating"
        const val COLUMN_PDF = "pdf"
        const val COLUMN_FILE = "file"
        const val COLUMN_HTML = "html"
        const val COLUMN_SCORM = "scorm"
        const val COLUMN_LINK = "link"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_HAS_TEST_TIME = "has_test_time"
        const val COLUMN_TEST_TIME = "test_time"
        const val COLUMN_ATTEMPTS_COUNT = "attempts_count"
        const val COLUMN_IS_RANDOM_QUESTIONS = "is_random_questions"
        const val COLUMN_QUESTIONS_COUNT = "questions_count"
        const val COLUMN_MAX_POINTS = "max_points"
        const val COLUMN_POINTS_FOR_MCQ = "pointsForMcq"
        const val COLUMN_POINTS_FOR_DND = "pointsForDnd"
        const val COLUMN_INTERACTIONS = "interactions"
        const val COLUMN_STATISTIC = "statistic"
        const val COLUMN_STATISTIC_OFFLINE = "statistic_offline"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_FILENAME = "filename"
        const val COLUMN_MOBILE_INCOMPATIBILITY = "mobile_incompatibility"

        // Settings

        const val SETTING_ACCESS_ALL = 1
        const val SETTING_ACCESS_MANAGER_ONLY = 2
        const val SETTING_ACCESS_NOBODY = 3

        /**
         * These values are compared with result_value by isShowPercent.
         */
        const val SETTING_RESULT_PERCENT = 1
        const val SETTING_RESULT_POINTS = 2
        const val SETTING_RESULT_NONE = 3

        /**
         * These are keys into customSettings, and the accessor methods above read each of them
         * with getInt, getBoolean or getString.
         */
        const val SETTING_SHOW_CORRECT_ANSWERS_INT = "show_answers"
        const val SETTING_ALLOW_SEE_DETAILS_BOOLEAN = "allow_see_details"
        const val SETTING_RESULT_VALUE_INT = "result_value"
        const val SETTING_SHOW_RESULT_SCORE_BOOLEAN = "show_result_text"
        const val SETTING_TEST_FAILED_STRING = "test_failed"
        const val SETTING_TEST_PASSED_STRING = "test_passed"
        const val SETTING_TEST_PERFECT_STRING = "test_perfect"
        const val SETTING_TEST_BARRIER_INT = "test_barrier"
        const val SETTING_ALLOW_SKIP_QUESTIONS_BOOLEAN = "allow_skip_questions"
        const val SETTING_SHOW_RECOMMENDATIONS_INT = "show_recommendations"
        const val SETTING_ALLOW_SHARE_PDF = "allow_pdf_sharing"
    }
}
