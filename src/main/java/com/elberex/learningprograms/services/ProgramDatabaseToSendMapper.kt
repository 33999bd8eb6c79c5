/*
 * Turns the locally stored statistics in a ProgramDatabaseModel into a ProgramSendModel for
 * upload. Interaction records are grouped by material id and test attempts by id. Each material
 * statistic then receives its first test attempt's results, and extra entries are added for later
 * test attempts and for a saved SCORM attempt. The combined list is rendered into JSON objects
 * whose fields depend on the material type. The id lists and longread pages pass through
 * unchanged, and reviews become FeedbackLightDto objects.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

class ProgramDatabaseToSendMapper : Mapper<ProgramDatabaseModel, ProgramSendModel> {
    override fun map(from: ProgramDatabaseModel) = ProgramSendModel(
            materials = from.interactionsStatistic.groupBy { it.materialId }.let { interactionsByMaterialId ->
                from.testsStatistic.groupBy { it.id }.let { testAttemptsById ->
                    // Every test attempt after the first and a stored SCORM attempt are sent as extra entries
                    from.materialsStatistic + from.materialsStatistic.mapNotNull { statistic ->
                        testAttemptsById[statistic.id]?.firstOrNull()?.let {
                            // Writes the first attempt's results into the stored statistic itself.
                            // That same object is in the left operand of +, so the base entry
                            // carries attempt one.
                            statistic.setResults(it.getResults())
                        }
                        // Example: a test with three attempts yields the base entry plus two new
                        // entries holding attempts two and three, and a single attempt adds none.
                        // Nulls are dropped by mapNotNull, and flatten merges the per-material
                        // lists.
                        when (statistic.type) {
                            "test" -> testAttemptsById[statistic.id]?.takeIf { it.size > 1 }?.let { attempts ->
                                attempts.subList(1, attempts.size).map {
                                    ProgramMaterialOfflineStatistic(statistic).apply {
                                        setResults(it.getResults())
                                    }
                                }
                            }
                            "scorm" -> statistic.takeIf { it.lastScormAttempt != null }?.let {
                                // A SCORM material with a saved last attempt gets one extra entry
                                // whose data is that attempt, while the base entry keeps its own
                                // data.
                                listOf(ProgramMaterialOfflineStatistic(statistic).apply { data = statistic.lastScormAttempt })
                            }
                            else -> null
                        }
                    }.flatten()
                }.map { statistic ->
                    json(true) {
                        to("id", statistic.id)
                        to("type", statistic.type)
                        to("start_time", statistic.startTime)
                        // An end time of zero or less leaves end_time out of the object.
                        if (statistic.endTime > 0L) {
                            to("end_time", statistic.endTime)
                        }
                        when (statistic.type) {
                            "longread" -> {
                                to("duration", statistic.duration)
                                to("updated_pages", statistic.getLongreadPages().map {
                                    json {
                                        to("uuid", it.uuid)
                                        to("percent", it.percent)
                                    }
                                })
                            }
                            "test" -> {
                                // The test id is sent a second time under uid.
                                to("uid", statistic.id)
                                to("user_results", statistic.getResults().map {
                                    json {
                                        to("id", it.id)
                                        to("answer", it.answer)
                                        to("user_answers", it.userAnswers)
                                    }
                                })
                            }
                            "scorm" -> to("data", statistic.data)
                            "video" -> {
                                to("duration", statistic.duration)
                                to("interactions", interactionsByMaterialId[statistic.id]?.map {
                                    json {
                                        to("id", it.id)
                                        to("duration", it.duration)
                                        to("type", it.type)
                                        // Drag-and-drop interactions send their answers as they
                                        // are, and other types send only each answer's id.
                                        to("user_answers", (if (it.type == "dnd") it.answers else it.answers.map { it.id }))
                                    }
                                })
                            }
                            else -> {}
                        }
                    }
                }
            },
            isNewIds = from.isNewIds(),
            isCheckedIds = from.isCheckedIds(),
            reviews = from.reviews.map {
                // Each stored review becomes a FeedbackLightDto, and its programId is sent as
                // learningProgramId.
                FeedbackLightDto(
                    moduleId = it.moduleId,
                    learningProgramId = it.programId,
                    userId = it.userId,
                    mark = it.mark,
                    comment = it.comment,
                )
            },
            longreadPages = from.longreadPageStatistic,
    )
}
