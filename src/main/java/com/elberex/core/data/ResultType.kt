/*
 * Six result categories, including None for no category.
 */
package com.elberex.core.data

enum class ResultType {
    Training,
    Test,
    Survey,
    None,
    Events,
    LearningPrograms
}
