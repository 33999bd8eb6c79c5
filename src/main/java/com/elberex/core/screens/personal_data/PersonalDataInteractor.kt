/*
 * Loads the personal-data questionnaire from PersonalDataApiService and reshapes it for the
 * screen, and passes submissions and single-field validation through to the same service. Loading
 * drops sections without questions and sorts sections and questions by their order values. The
 * result is a map from section header to that section's question list. sendPersonalData takes the
 * same map shape back and flattens it before sending.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.SendPersonalDataResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class PersonalDataInteractor @Inject constructor(private val profileApi: PersonalDataApiService) : Interactor() {

    /**
     * The returned map is a LinkedHashMap filled in ascending section order, so iterating it
     * yields sections in display order. For example, sections with orders 2 and 1 come out as 1
     * then 2.
     */
    fun getPersonalDataSections(): Single<Map<SectionHeader, MutableList<Question>>> {
        return profileApi
            .getPersonalDataSections()
            .map { it.success.sections.filter { item -> item.questions.isNotEmpty() } }
            .map {
                val result = mutableMapOf<SectionHeader, MutableList<Question>>()

                // Sorting before insertion is what fixes the map's iteration order; sortedBy keeps
                // equal orders in their server sequence.
                it.sortedBy { it.order }.forEach { section ->
                    val item = SectionHeader(section.id, section.name, section.order)
                    var questions = mutableListOf<Question>()

                    if (section.questions.isNotEmpty()) {
                        questions = section.questions
                            .map {
                                // is_required() is an integer flag, and only the value 1 counts as
                                // required.
                                Question(
                                    it.id,
                                    section.id,
                                    it.type,
                                    it.name,
                                    it.hint,
                                    it.order,
                                    it.is_required() == 1,
                                    it.available_values
                                )
                            }
                            .sortedBy { it.order }
                            .toMutableList()
                        // The sorted questions are also copied into the header's own questions
                        // list, so header and map value hold the same entries.
                        item.questions.addAll(questions)
                    }

                    result[item] = questions
                }

                result
            }
    }

    fun sendPersonalData(data: Map<SectionHeader, List<Question>>): Single<SendPersonalDataResponse> {
        // Questions are sent as one flat list in map iteration order, with section boundaries
        // carried only by each Question's section id.
        return profileApi.sendPersonalData(data.values.flatten())
    }

    fun validate(id: Int, value: String): Single<BaseElberexBean<Int, SendPersonalDataErrorResponse>> {
        return profileApi.validate(id, value)
    }
}
