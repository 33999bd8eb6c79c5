package com.elberex.learn.screens.training_video_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.core.services.time.TimeHandler
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learn.data.db.providers.training.MaterialVideoSettingsProvider
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.MaterialVideoSettings
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.LearnContextInteractorService
import com.elberex.learn.services.repo.LearnCompoundProvider

/**
 * Turns stored training materials and their interactions into ComponentData for the video screen,
 * works out which material plays next and which are locked, and records viewing progress and time
 * spent per day and week.
 */
class TrainingVideoInteractor : ExoPlayerVideoInteractor() {

    /**
     * Every collaborator is fetched from the application assembly once, when the interactor is
     * constructed.
     */
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
    private val videoSettingsProvider = BaseApp.getApplication().assembly.getInstance(MaterialVideoSettingsProvider::class.java)
    private val contextInteractor = BaseApp.getApplication().assembly.getInstance(LearnContextInteractorService::class.java)
    private val keyValueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val timeHandler: TimeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)

    /**
     * Holds milliseconds since the epoch, set by startSession; updateMaterial measures time spent
     * from this value.
     */
    private var startTimeMs: Long = 0

    public fun startSession() {
        startTimeMs = System.currentTimeMillis()
    }

    /**
     * When no material exists for the id, the returned ComponentData stays empty, with no id,
     * title, video or list.
     */
    public suspend fun getMaterial(id: Int) = ComponentData().apply {
        val material = compoundProvider.getMaterial(id)
        material?.let {
            val materialStat = material.materialStatistic
            this += ParentIdComponent(material.sectionId)
            this += IdComponent(id)
            this += TitleComponent(material.name)
            this += VideoComponent(material.video)
            // Stored durations are multiplied by 1000 into milliseconds: userDuration 30 and
            // duration 120 give progress 30000f of 120000f; a missing statistic counts as 0f.
            this += ProgressComponent(
                materialStat?.userDuration
                    ?.toFloat()
                    ?.times(1000)
                    ?: 0f,
                material.duration.toFloat().times(1000),
            )

            // IsNecessarilyComponent is added only when TestSettings.isAllow returns false for
            // this material's allowSkipMaterial flag and the current user.
            if (!TestSettings.isAllow(material.allowSkipMaterial, userStorage.user)) {
                this += IsNecessarilyComponent
            }
            val components = mutableListOf<ComponentData>()
            material.interactions.forEach { interaction ->
                val component = ComponentData()
                component += TitleComponent(interaction.name)
                component += IdComponent(interaction.id)
                // Only "mcq" and "select_image" (scoresMcq) and "dnd" (scoresDnd) get points; any
                // other type gets no PointsComponent.
                when (interaction.type) {
                    "mcq", "select_image" -> component += PointsComponent(material.scoresMcq)
                    "dnd" -> component += PointsComponent(material.scoresDnd)
                }
                if (interaction.interactionStatistic?.completed == true) {
                    component += HasStatisticComponent
                }
                component += TypeStringComponent(interaction.type)

                // Interaction progress always starts at 0; its duration and timestamp are scaled
                // by 1000, the timestamp with a Long factor so the product is a Long.
                component += ProgressComponent(0f, interaction.durationInteraction * 1000f)
                component += VideoComponent()
                component += TimestampComponent(interaction.timestamp * 1000L)

                components += component
            }

            this += ListComponent(components)
        }
    }

    /**
     * Flattens sections by order into one list and returns the id after materialId, or null when
     * the training or its sections are missing, the current material is last, or the next one is
     * locked. An unknown materialId gives index -1, so the first material is returned.
     */
    public suspend fun getNextVideoId(id: Int, materialId: Int): Int? {
        val training = compoundProvider.getTrainingsByIds(id).firstOrNull()
        return if (training != null) {
            val lockedIds = getLockedMaterialIds(training)
            val materials = training
                .sections
                ?.sortedBy { it.order }
                ?.flatMap { it.materials }
                ?.toList()
                ?: return null
            val currentMaterialIndex = materials
                .indexOfFirst { it.id == materialId }
            val nextMaterial = materials.getOrNull(currentMaterialIndex + 1)
            if (nextMaterial != null && !lockedIds.contains(nextMaterial.id)) {
                nextMaterial.id
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Once an unpassed material is met, every later one is locked, but not that material itself,
     * because the id is added before the flag is checked. Passed A, unpassed B, then C and D give
     * [C, D]. Settings that allow the user lock nothing.
     */
    private fun getLockedMaterialIds(program: Training): List<Int> {
        val testSettings = program.testSettings
        if (testSettings != null && testSettings.isAllow(userStorage.user)) {
            return emptyList()
        }
        var hasMissedCompletedVideo = false
        val lockedIds = mutableListOf<Int>()

        program.sections?.sortedBy { it.order }?.forEach { section ->
            section.materials.forEach { material ->
                if (hasMissedCompletedVideo) {
                    lockedIds += material.id
                }
                if (!isPassed(material)) {
                    hasMissedCompletedVideo = true
                }
            }
        }
        return lockedIds
    }

    // A material counts as watched once 95 percent of its duration has been viewed
    private fun isPassed(material: Material): Boolean {
        val userDuration = material.materialStatistic?.userDuration ?: 0
        return if (material.duration > 0) {
            // Float arithmetic avoids integer truncation: duration 200 with 190 watched gives 95.0
            // and passes, 189 gives 94.5 and fails. A duration of zero or less never passes, which
            // also avoids dividing by zero.
            userDuration * 100f / material.duration >= 95
        } else {
            false
        }
    }

    public suspend fun updateMaterial(
        trainingId: Int,
        sectionId: Int,
        materialId: Int,
        userDurationMs: Long,
    ) {
        // The watched time is stored in whole seconds, truncated: 12999 ms becomes 12.
        compoundProvider.addMaterialOfflineStatistic(
            MaterialOfflineStatistic(
                materialId,
                sectionId,
                (userDurationMs / 1000).toInt(),
            ),
        )
        val materialOfflineStat = compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)

        // startTimeMs is divided by 1000 so the session start is subtracted in seconds.
        val usedTime = (timeHandler.getTime() - startTimeMs / 1000)

        val dayTimeIndex = timeHandler.getDayTimeIndex()
        // The day and week lists are padded with zeros until the index exists, so the += below
        // cannot go out of bounds: size 3 and index 5 add three zeros.
        while (materialOfflineStat.dayTime.size <= dayTimeIndex) {
            materialOfflineStat.dayTime.add(0)
        }
        val weekTimeIndex = timeHandler.getWeekTimeIndex()
        while (materialOfflineStat.weekTime.size <= weekTimeIndex) {
            materialOfflineStat.weekTime.add(0)
        }
        materialOfflineStat.dayTime[dayTimeIndex] += usedTime.toInt()
        materialOfflineStat.weekTime[weekTimeIndex] += usedTime.toInt()
        // The statistic is marked changed before it is saved back through the provider.
        materialOfflineStat.changed = true
        compoundProvider.addTrainingStatistic(materialOfflineStat)
    }

    public fun saveScreenshot(screenshot: Any) {
        contextInteractor.saveScreenshot(screenshot)
    }

    /**
     * Saves one MaterialVideoSettings per id holding the last position in milliseconds;
     * getLastWatchMoment falls back to 0 when none is stored.
     */
    public suspend fun setLastWatchMoment(id: Int, timeMs: Long) {
        videoSettingsProvider.addObject(
            MaterialVideoSettings(
                id,
                timeMs,
            ),
        )
    }

    public suspend fun getLastWatchMoment(id: Int): Long {
        return videoSettingsProvider.getObject(id)?.lastWatchTimeMs ?: 0L
    }

    public fun isFirstVideo(): Boolean {
        return keyValueStore.getBoolean(PREF_IS_FIRST_VIDEO)
    }

    /**
     * Writes false, so later isFirstVideo calls return false.
     */
    public fun setFirstVideoWatched() {
        keyValueStore.setBoolean(PREF_IS_FIRST_VIDEO, false)
    }

    public suspend fun getTrainingTitle(trainingId: Int): String =
        compoundProvider.getTrainingName(trainingId)

    public suspend fun getInteractionTitle(trainingId: Int): String =
        compoundProvider.getIntearactionName(trainingId)

    private companion object {
        const val PREF_IS_FIRST_VIDEO = "is_first_video"
    }
}
