/*
 * Backs the screen that plays learning-program videos. It loads one material and its interactions
 * into ComponentData, finds the next video in a program's ordered sections, and saves watch
 * statistics and the last playback position. startSession and updateMaterial share state:
 * startSession stores the start time, and updateMaterial writes it into the statistic, so a
 * statistic saved without an earlier startSession carries 0 as its start. Times come in as
 * milliseconds and are stored as whole seconds; reads convert them back by multiplying by 1000.
 * All collaborators are fetched from the application assembly when the instance is built.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.percentOf
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.services.LearningProgramsContextInteractorService
import com.elberex.learningprograms.services.StatusMaterialProvider

class ProgramVideoInteractor : ExoPlayerVideoInteractor() {

    /**
     * Value returned by SystemExt.currentTimeSeconds at the last startSession call; it stays 0
     * until that call.
     */
    private var startTime: Long = 0

    private val userStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val statusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)

    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    private val videoSettingsProvider =
        BaseApp.getApplication().assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java)

    private val contextInteractor =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsContextInteractorService::class.java)

    private val keyValueStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    fun startSession() {
        startTime = SystemExt.currentTimeSeconds()
    }

    /**
     * Returns an empty ComponentData when no material matches the id. Top-level progress is in
     * milliseconds, built from second-based fields: 30 s of statistic duration against a 120 s
     * material gives 30000f of 120000f, and a missing statistic gives 0f.
     */
    suspend fun getMaterial(id: Int): ComponentData {
        val data = ComponentData()
        var list: List<ComponentData>? = null

        val material = compoundProvider.getMaterialByIds(id).firstOrNull()

        material?.let {
            val idComponent = IdComponent(id)
            data += idComponent

            val title = TitleComponent(material.name)
            data += title

            val video = VideoComponent(material.video)
            data += video

            val progress = ProgressComponent(
                material.statistic?.duration?.times(1000L)?.toFloat() ?: 0.0f,
                (material.duration * 1000).toFloat()
            )
            data += progress

            // A ListComponent is added only when interactions is non-null; an empty interactions
            // list still yields an empty ListComponent.
            material.interactions?.let { interactions ->
                list = interactions.map {
                    val component = ComponentData()

                    val componentTitle = TitleComponent(it.name)
                    component += componentTitle

                    val componentId = IdComponent(it.id)
                    component += componentId

                    // Only types mcq and select_image (using pointsForMcq) and dnd (using
                    // pointsForDnd) get a PointsComponent; any other type gets none.
                    when (it.type) {
                        "mcq", "select_image" -> {
                            val points = PointsComponent(material.pointsForMcq)
                            component += points
                        }
                        "dnd" -> {
                            val points = PointsComponent(material.pointsForDnd)
                            component += points
                        }
                    }

                    // The interaction is marked as having a statistic only when its matching
                    // statistic entry has status completed or failure; a missing statistic or
                    // entry yields null, which is not in the list.
                    if (material.statistic?.getInteractions()?.find { statistic ->
                            statistic.id == it.id
                        }?.status in listOf("completed", "failure")) {
                        component += HasStatisticComponent
                    }

                    val type = TypeStringComponent(it.type)
                    component += type

                    // Interaction progress always starts at 0, and the total is its duration
                    // scaled by 1000, so 15 s becomes 15000f; the timestamp below is scaled the
                    // same way.
                    val componentProgress = ProgressComponent(0.0f, it.duration.times(1000.0f))
                    component += componentProgress

                    val video = VideoComponent()
                    component += video

                    val timestamp = TimestampComponent(it.timestamp.times(1000L))
                    component += timestamp

                    if (it.isRequired) {
                        component += IsRequiredComponent
                    }

                    component
                }
            }

            list?.let {
                data += ListComponent(it)
            }
        }

        return data
    }

    /**
     * Returns the id of the material that follows materialId in section-and-material order, but
     * only when that material's type is video. It returns null when the program is missing, when
     * the current material is last, or when the next one is not a video. If materialId is not
     * found, indexOfFirst gives -1, so index 0 (the program's first material) is checked instead.
     */
    fun getNextVideoId(learningProgramsId: Int, materialId: Int): Int? {
        var nextId: Int? = null
        val learningProgram =
            compoundProvider.getLearningProgramsByIds(learningProgramsId).firstOrNull()

        learningProgram?.let {
            val materials = getSortedMaterials(learningProgram)

            val currentMaterialIndex = materials.indexOfFirst { material -> material?.id == materialId }

            val nextMaterial = materials.getOrNull(currentMaterialIndex.plus(1))
            val nextMaterialId = nextMaterial?.id

            if (nextMaterial?.type == "video") {
                nextId = nextMaterialId
            }
        }

        return nextId
    }

    /**
     * Sorts sections by order, then each section's materialLight entries by order, and maps each
     * entry to the full material with the same id taken from any section. An entry without a match
     * becomes null, which is why the list holds nullable items and callers read them with ?.
     */
    private fun getSortedMaterials(
        learningProgram: LearningProgram
    ): MutableList<LearningProgramMaterial?> {
        val result = mutableListOf<LearningProgramMaterial?>()
        val materials = learningProgram.sections?.flatMap {
            it.materials.orEmpty()
        }
        learningProgram.sections?.sortedBy { it.order }?.forEach { section ->
            section.materialLight.sortedBy { it.order }.forEach { material ->
                result.add(
                    materials?.find { resultMaterial ->
                        material.id == resultMaterial.id
                    }
                )
            }
        }
        return result
    }

    /**
     * Empty when the user may skip materials. Otherwise it walks materials in section order and
     * then materialLight order. Once a required material whose status is not SUCCESS is reached,
     * every later material is locked. That material is not locked itself, because the add runs
     * before the flag is set. Example: A required and SUCCESS, B required and unfinished, then C
     * gives [C].
     */
    private fun getLockedMaterialIds(program: LearningProgram): List<Int> =
        if (userStorage.user.isAllowSkipMaterials()) {
            emptyList()
        } else {
            val result = mutableListOf<Int>()

            var isReady = false

            program.sections?.sortedBy { it.order }?.forEach { section ->
                section.materials?.sortedBy { material ->
                    section.materialLight.find { it.id == material.id }?.order
                }?.forEach { material ->
                    if (isReady) {
                        result.add(material.id)
                    }

                    val isRequired =
                        section.materialLight.find { it.id == material.id }?.isRequired == true
                    val statistic =
                        statusMaterialProvider.getStatusMaterial(material.statistic)

                    if (isRequired && statistic != StatusMaterial.SUCCESS) {
                        isReady = true
                    }
                }
            }

            result
        }

    @Suppress("ComplexMethod")
    suspend fun updateMaterial(
        id: Int,
        userDurationMs: Long,
        materialDurationMs: Long
    ) {
        // Integer division: anything under 1000 ms gives 0 and no statistic is recorded.
        val duration = userDurationMs.div(1000)
        if (duration == 0L) {
            return
        }

        val interactions = compoundProvider.getInteractionsByMaterialId(id)
        // Points add up only interactions with status completed; a null interaction list falls
        // back to 0 below.
        val points = interactions?.asSequence()?.filter {
            it.status == "completed"
        }?.sumOf {
            it.points
        }

        // The watched time is capped at the material length before taking the percentage, so
        // watching past the end cannot exceed the full-length value.
        val percent = minOf(userDurationMs, materialDurationMs).percentOf(materialDurationMs).toInt()

        val programMaterialOfflineStatistic =
            ProgramMaterialOfflineStatistic().also {
                it.id = id
                it.type = "video"
                it.startTime = startTime
                // The end time is the moment this save runs, not the end of playback.
                it.endTime = SystemExt.currentTimeSeconds()
                it.duration = duration
                it.points = points ?: 0
                it.percent = percent
            }

        compoundProvider.addMaterialStatistic(programMaterialOfflineStatistic)
    }

    fun saveScreenshot(screenshot: Any?) {
        contextInteractor.saveScreenshot(screenshot)
    }

    fun userAllowSkip(): Boolean =
        userStorage.user.isAllowSkipMaterials()

    /**
     * Returns false when the program is missing or when no section's materialLight contains the
     * material; only the first section holding the id is checked.
     */
    fun isRequiredMaterial(programId: Int, materialId: Int): Boolean {
        val program = compoundProvider.getLearningProgramsByIds(programId).firstOrNull() ?: return false
        
        val section = program.sections?.find { section ->
            section.materialLight.any { it.id == materialId }
        } ?: return false
        
        // isRequired берётся из materialLight
        return section.materialLight.find { it.id == materialId }?.isRequired == true
    }

    suspend fun setLastWatchMoment(id: Int, timeMs: Long) {
        // The position is stored in whole seconds, so 12345 ms becomes 12, and getLastWatchMoment
        // then returns 12000.
        videoSettingsProvider.addObject(
            ProgramMaterialVideoSettings(
                id = id,
                lastWatchTime = timeMs / 1000
            )
        )
    }

    suspend fun getLastWatchMoment(id: Int): Long {
        return videoSettingsProvider.getObject(id)?.lastWatchTime?.times(1000L) ?: 0L
    }

    /**
     * Reads the same key that setFirstVideoWatched clears to false.
     */
    fun isFirstVideo(): Boolean {
        return keyValueStore.getBoolean("is_first_video")
    }

    fun setFirstVideoWatched() {
        keyValueStore.setBoolean("is_first_video", false)
    }

    fun getProgramName(programId: Int): String? {
        return compoundProvider.getLearningProgramName(programId)
    }
}
