/*
 * Reads a material, its questions and its statistic through the compound provider, merging
 * app-wide test settings into the material. contentLoaded decides whether a test can be shown: it
 * passes when online or when the test has no image questions. Otherwise it checks that the needed
 * images are downloaded.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ListDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersInteractor @Inject constructor(
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    private val contextInteractorService: LearnProgramContextInteractorService
) : Interactor() {

    /**
     * Resolved lazily from the app assembly, so the lookup happens on the first getMaterial call.
     */
    private val customSettingsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

    /**
     * Only the first material returned for the id is used.
     */
    fun getMaterial(materialId: Int, isShowBestResult: Boolean): LearningProgramMaterial? {
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        // merge is called even when no material was found; the merged settings are stored only on
        // a non-null material.
        val customSettings = customSettingsProvider.settings.merge(material?.customSettings)
        material?.apply {
            this.customSettings = customSettings
        }
        return material
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return learningProgramsCompoundProvider.getQuestions(materialId)
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }

    fun contentLoaded(testMaterial: LearningProgramMaterial): Boolean {
        // в онлайне нет проблем с контентом
        if (contextInteractorService.isOnline()) return true

        // в оффлайне контент проверяем только в случае, если в тесте есть картинки в вопросах
        if (testMaterial.hasImageQuestion.not()) return true

        // Collects every image that must already be downloaded for offline use.
        val list = mutableListOf<Downloadable>()

        testMaterial.questions?.forEach { question ->
            question.options.forEach { answer ->
                answer.imageAnswer?.takeIf { it.url != null }?.let { list.add(it) }
            }
            // A question with no options adds nothing; for example, a question with an image and
            // zero options leaves the list unchanged.
            if (question.options.isNotEmpty())
                question.image?.let { list.add(it) }
        }

        // All collected images are checked together as one ListDownloadable.
        return contextInteractorService.isLoaded(
            ListDownloadable(
                list
            )
        )
    }
}
