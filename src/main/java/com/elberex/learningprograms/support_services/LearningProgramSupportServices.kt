/*
 * Builds the learning-programs module's reminder handler, synchronizable, event listener manager,
 * description and repository, each created fresh on every call from the given module or config id.
 * The creator identifies itself by the type string returned from getType.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.learningprograms.LearnProgramsModuleDescription
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository

class LearningProgramSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): LearningProgramReminderHandlers =
        LearningProgramReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): LearningProgramSynchronizable =
        LearningProgramSynchronizable(moduleId)

    override fun createEventListener(configId: Int): LearningProgramEventListenersManager =
        LearningProgramEventListenersManager(configId)

    override fun createDescription(configId: Int): LearnProgramsModuleDescription =
        LearnProgramsModuleDescription(configId)

    override fun createRepository(moduleId: Int): LearningProgramCompoundRepository =
        LearningProgramCompoundRepository(moduleId)

    override fun getType() = "learning_programs"
}
