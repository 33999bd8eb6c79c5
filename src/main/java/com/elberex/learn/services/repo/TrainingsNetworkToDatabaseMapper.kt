/*
 * Converts the network learning payload into database rows, flattening each nested training tree
 * and each statistics tree into one list per table. Each child row receives its parent's id when
 * it is constructed, so the parent is built first, even though it is appended to its own list
 * after its children. Training content depends on the injected tablet flag and the current
 * final-test settings. Categories, statistics and SCORM entries are converted in separate passes
 * that do not depend on the content pass.
 */
package com.elberex.learn.services.repo

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.repository.Mapper
import com.elberex.learn.data.FinalTestSettingsProvider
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
import javax.inject.Inject

/**
 * testSettingsProvider.settings is read once for each training, so every training sees whatever
 * the provider returns at that moment.
 */
class TrainingsNetworkToDatabaseMapper @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val testSettingsProvider: FinalTestSettingsProvider
) :
    Mapper<LearnNetworkModel, LearnDatabaseNewModel> {

    override fun map(from: LearnNetworkModel): LearnDatabaseNewModel {
        // Each accumulator collects rows across all trainings, so one list holds the rows of every
        // training for its table.
        val trainings = mutableListOf<Training>()
        val sections = mutableListOf<Section>()
        val materials = mutableListOf<Material>()
        val interactions = mutableListOf<Interaction>()
        val categories = mutableListOf<TrainingCategory>()
        val finalTests = mutableListOf<FinalTest>()

        // Every category is kept, unlike the trainings below.
        from.categories.forEach { category ->
            categories.add(TrainingCategory(category))
        }

        // A training whose categoryId is 0 or negative is skipped together with its sections,
        // materials, interactions and final test. Its statistics are still converted below,
        // because that loop does not filter.
        from.trainings.filter { it.categoryId > 0 }.forEach { trainingDTO ->
            var finalTest: FinalTest?

            val training =
                Training(
                    trainingDTO,
                    isTablet,
                    testSettingsProvider.settings
                )

            trainingDTO.sections.forEach { sectionDTO ->
                val section =
                    Section(training.id, sectionDTO)

                // Each material receives its training's MCQ and DnD scores and allowSkipMaterial.
                // allowSkipMaterial is null when the training has no testSettings.
                sectionDTO.materials.forEach { materialDTO ->
                    val material =
                        Material(
                            section.id,
                            materialDTO,
                            training.scoresMcq,
                            training.scoresDnd,
                            training.testSettings?.allowSkipMaterial
                        )

                    // The interactions list may be null on a material DTO, and in that case no
                    // interaction rows are produced for it.
                    materialDTO.interactions?.forEach { interactionDTO ->
                        val interaction = Interaction(
                            material.id,
                            interactionDTO,
                            training.scoresMcq,
                            training.scoresDnd
                        )

                        interactions.add(interaction)

                    }

                    materials.add(material)
                }

                sections.add(section)
            }

            // A final test is stored only when it has questions; it is built from the whole training DTO
            finalTest = trainingDTO.finalTest?.takeIf { it.questions.isNullOrEmpty().not() }
                ?.let { FinalTest(trainingDTO, training.testSettings) }

            if (finalTest != null) {
                finalTests.add(finalTest)
            }

            // The training is appended only after its child rows have been collected.
            trainings.add(training)
        }

        val trainingStatistics = mutableListOf<TrainingStatistic>()
        val sectionStatistics = mutableListOf<SectionStatistic>()
        val materialStatistics = mutableListOf<MaterialStatistic>()
        val interactionStatistics = mutableListOf<InteractionStatistic>()
        val finalTestStatistics = mutableListOf<FinalTestStatistic>()

        // Statistics are walked with the same nesting as content. Section statistics are built
        // without a training id, while material and interaction statistics take their parent's id.
        from.statistics.forEach { dto ->
            val training =
                TrainingStatistic(dto)

            dto.sections.forEach { sectionDTO ->
                val section =
                    SectionStatistic(sectionDTO)

                sectionDTO.materials.forEach { materialDTO ->
                    val material = MaterialStatistic(materialDTO, section.id)

                    materialDTO.interactions.forEach { interactionDTO ->
                        val interaction =
                            InteractionStatistic(interactionDTO, material.id)
                        interactionStatistics.add(interaction)
                    }

                    materialStatistics.add(material)
                }

                sectionStatistics.add(section)
            }

            // A final-test statistic is tied to its training through dto.id. None is created when
            // the DTO carries no final test.
            dto.finalTest?.let {
                finalTestStatistics.add(
                    FinalTestStatistic(it, dto.id)
                )
            }

            trainingStatistics.add(training)
        }

        // SCORM statistics form a flat list and are converted one to one.
        val scorm =
            from.scormStatistic.map {
                ScormStatistic(it)
            }

        // All twelve lists are passed positionally, so their order must match the
        // LearnDatabaseNewModel constructor.
        return LearnDatabaseNewModel(
            categories,
            trainings,
            trainingStatistics,
            sections,
            sectionStatistics,
            materials,
            materialStatistics,
            interactions,
            interactionStatistics,
            finalTests,
            finalTestStatistics,
            scorm
        )
    }
}
