/*
 * One count of new items for a named category within a module. The companion holds the name values
 * that entries are matched against.
 */
package com.elberex.core.services.isnew

class ItemIsNew(
    val name: String,
    val count: Int,
    val moduleId: Int
) {

    /**
     * IsNewCountInteractor looks up tasks and task_answer_statuses through getTasksIsNewCount and
     * getTaskAnswersIsNewCount.
     */
    companion object {
        const val NameMessages = "messages"
        const val NameCompetenciesTests = "competency_tests"
        const val NameInverviews = "interviews"
        const val NameTasks = "tasks"
        const val NameTasksAnswers = "task_answer_statuses"
        const val NameTrainings = "trainings"
        const val NameInfos = "infos"
        const val NameInfosCategories = "info_categories"
        const val NameDiscovers = "discovers"
        const val NameLearningPrograms = "learning_programs"
        const val NameLearningProgramsChecked = "learning_program_checked"
        const val NameTests = "tests"
        const val NameTestsChecked = "tests_checked"
        const val NameEvents = "events"
        const val NameShopOrders = "shop_orders"
        const val NameRatingBadgeAssignments = "badges_assignments"
    }

}
