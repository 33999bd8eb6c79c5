/*
 * Integer ids for report kinds, 0 to 8, and for groups and the manager widget, 9 to 12; each value
 * is distinct.
 */
package com.elberex.myteam.data

class Reports {

    companion object {
        const val TypeUnknownId = 0
        const val TypeUsersActivityId = 1
        const val TypeMaterialsPassingId = 2
        const val TypeMaterialsPassingCoursesId = 3
        const val TypeMaterialsPassingTestsId = 4
        const val TypeMaterialsPassingSurveysId = 5
        const val TypeMaterialsPassingLearningProgramsId = 6
        const val TypeTestsAveragePassingId = 7
        const val TypeTeamResultsId = 8


        /**
         * Group and widget ids continue after the report ids, so no value clashes with a report
         * id.
         */
        const val TypeReportsGroup = 9
        const val TypeUsersGroup = 10
        const val TypeManagersGroup = 11
        const val TypeManagerWidgetId = 12
    }

}
