/*
 * A Gson deserializer that picks a concrete WidgetData type from the JSON shape. Arrays are typed
 * by keys in their first element, and objects by which known key they contain. Matched cases are
 * parsed again with the supplied Gson. Shapes that match nothing give an empty WidgetList or an
 * anonymous empty WidgetData instead of failing.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.screens.kpi.dto.KpiInfoDto
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The Gson comes from a function that is called at each match, so it is resolved at parse time
 * rather than when this object is built.
 */
class WidgetDataDeserializer(private val gson: () -> Gson) :
        JsonDeserializer<WidgetData> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WidgetData {
        return when (json) {
            is JsonArray -> {
                if (json.size() == 0) {
                    WidgetList<WidgetData>()
                } else {
                    // Only the first element is examined. If that element is not an object, such
                    // as a number, string or null, the result is an empty list. Later elements are
                    // parsed as the same type.
                    when (json[0] as? JsonObject) {
                        null -> return WidgetList<WidgetData>()
                        else -> when {
                            // The key checks run in order, so an element with both entity_id and
                            // amount becomes MonthFocusData, not a ResultData list.
                            json[0].asJsonObject.has("entity_id") -> gson().fromJson<WidgetData>(json, object :
                                    TypeToken<MonthFocusData>() {}.type)
                            json[0].asJsonObject.has("amount") -> {
                                gson().fromJson<WidgetData>(json, object :
                                        TypeToken<WidgetList<ResultData>>() {}.type)
                            }
                            json[0].asJsonObject.has("comment") -> {
                                gson().fromJson<WidgetData>(
                                    json, object: TypeToken<WidgetList<PersonalDataStatus>>() {}.type)
                            }
                            else -> {
                                return WidgetList<WidgetData>()
                            }
                        }
                    }
                }
            }
            is JsonObject -> {
                // The first matching key wins. For example, an object with both users and badges
                // parses as MyTeamData, and one with both info_string and comment becomes
                // KpiInformation.
                when {
                    json.has("users") -> gson().fromJson(json, MyTeamData::class.java)
                    json.has("badges") -> gson().fromJson(json, RewardData::class.java)
                    json.has("trainings") -> gson().fromJson(json, TrainingData::class.java)
                    json.has("learning_programs") -> gson().fromJson(json, LearningProgramData::class.java)
                    json.has("tests") -> gson().fromJson(json, TestData::class.java)
                    json.has("place") -> gson().fromJson(json, RatingData::class.java)
                    json.has("image") -> gson().fromJson(json, ContinueData::class.java)
                    json.has("discovers") -> gson().fromJson(json, DiscoverData::class.java)
                    json.has("info_string") -> gson().fromJson(json, KpiInformation::class.java)
                    json.has("comment") -> gson().fromJson(json, PersonalDataStatus::class.java)
                    json.has("total_amount") -> gson().fromJson(json, KpiInfoDto::class.java)
                    json.has("favorites") -> gson().fromJson(json, FavoritesData::class.java)
                    json.has("deadline_content") -> gson().fromJson(json, DeadlineContentData::class.java)
                    else -> object : WidgetData {}
                }
            }
            else -> object : WidgetData {}
        }
    }
}
