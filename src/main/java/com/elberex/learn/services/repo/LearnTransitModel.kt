/*
 * Bundles trainings, their categories, sections, materials, interactions and final tests with
 * their online and offline statistic records into one value. All its properties are read-only list
 * references fixed when the object is built.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.data.db.training.TrainingCategory

/**
 * The class declares no methods, equals or copy, so two instances holding the same lists still
 * compare unequal by reference. Only notNewOffline holds plain Int values rather than table types.
 */
class LearnTransitModel(
    val categories: List<TrainingCategory>,
    val trainings: List<Training>,
    val trainingStatistics: List<TrainingStatistic>,
    val trainingOfflineStatistics: List<TrainingOfflineStatistic>,

    val sections: List<Section>,
    val sectionStatistic: List<SectionStatistic>,

    val materials: List<Material>,
    val materialStatistic: List<MaterialStatistic>,
    val materialOfflineStatistic: List<MaterialOfflineStatistic>,

    val interaction: List<Interaction>,
    val interactionStatistic: List<InteractionStatistic>,
    val interactionOfflineStatistic: List<InteractionOfflineStatistic>,

    val finalTests: List<FinalTest>,
    val finalTestStatistic: List<FinalTestStatistic>,
    val finalTestOfflineStatistic: List<FinalTestOfflineStatistic>,

    val scormStatistics: List<ScormStatistic>,
    val scormOfflineStatistic: List<ScormOfflineStatistic>,

    val notNewOffline : List<Int>

)
