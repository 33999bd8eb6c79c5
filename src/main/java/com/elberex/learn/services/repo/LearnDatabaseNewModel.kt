/*
 * Holds one snapshot of learn data as lists of content rows, each next to the matching statistics
 * rows. Every list defaults to empty, so callers can fill in only the lists they have. Only
 * trainings can be replaced after construction, and emptiness is judged by trainings alone.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.data.db.training.TrainingCategory

class LearnDatabaseNewModel constructor(

    val categories: List<TrainingCategory> = emptyList(),
    var trainings: List<Training> = emptyList(),
    val trainingStatistics: List<TrainingStatistic> = emptyList(),

    val sections: List<Section> = emptyList(),
    val sectionStatistic: List<SectionStatistic> = emptyList(),

    val materials: List<Material> = emptyList(),
    val materialStatistic: List<MaterialStatistic> = emptyList(),

    val interaction: List<Interaction> = emptyList(),
    val interactionStatistic: List<InteractionStatistic> = emptyList(),

    val finalTests: List<FinalTest> = emptyList(),
    val finalTestStatistic: List<FinalTestStatistic> = emptyList(),

    val scormStatistics: List<ScormStatistic> = emptyList()
) {

    /**
     * A model that has categories, sections or statistics but no trainings still counts as empty,
     * because only trainings is checked.
     */
    fun isEmpty(): Boolean = trainings.isEmpty()

    /**
     * Plain negation of isEmpty, so it follows the same trainings-only rule.
     */
    fun isNotEmpty(): Boolean = !isEmpty()
}
