/*
 * Defines string keys for content kinds as compile-time constants in a companion object, usable in
 * when branches and annotations.
 */
package com.elberex.core.data

class ContentType {
    companion object {
        const val Competency = "competency"
        const val Event = "events"
        const val Discover = "discover"
        const val Task = "task"
        const val Team = "team"
        const val LearningProgram = "learning_programs"
        const val Training = "trainings"
        const val Test = "tests"
        const val Interview = "interviews"
        const val Info = "info"
        const val Gift = "gift"
        const val InfoMaterial = "info_material"
    }
}
