/*
 * Loads a learning program material, its test questions and its statistic through the compound
 * provider for the answers screen. getMaterial also replaces the material's custom settings with
 * the app-wide test settings merged with the material's own.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestAnswersInteractor @Inject constructor(
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider
) : Interactor() {

    /**
     * Resolved from the application assembly on first use rather than injected, so the lookup
     * happens only when getMaterial first runs.
     */
    private val customSettingsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

    fun getMaterial(
        materialId: Int,
        isShowBestResult: Boolean
    ): LearningProgramMaterial? {
        // Only the first match for the id is used; with no match, material is null, merge still
        // runs with null, and null is returned.
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        val settings: CustomTestSettings = customSettingsProvider.settings.merge(material?.customSettings)
        material?.customSettings = settings
        return material
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return learningProgramsCompoundProvider.getQuestions(materialId)
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }

}
