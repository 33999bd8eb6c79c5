/*
 * Gives the rest of the app access to the competency endpoints by passing each call straight to
 * retrofitService. That is the CompetenciesApi proxy the base RetrofitInteractorService builds
 * from the class returned by getServiceClass. It also extends the base Gson setup with a
 * deserializer for CompetenciesStatisticUserAnswerDto, whose answer field may arrive either as a
 * JSON object or as a plain value.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserAnswerDto
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * Реализация сервис класса для взаимодействия с API
 *
 */
class CompetenciesApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        client: OkHttpClient,
        appEventBus: AppEventBus
) : RetrofitInteractorService<CompetenciesApi>(baseUrl, client, appEventBus) {

    /**
     * A plain Gson with no custom adapters, used inside the deserializer so that parsing the DTO
     * does not re-enter that same deserializer.
     */
    private val simpleGson = Gson()

    override fun getServiceClass() = CompetenciesApi::class.java

    fun tests() = retrofitService.tests()

    fun testsCall() = retrofitService.testsCall()

    fun getTestsByIdCall(body: CompetenciesTestByIdResponse) = retrofitService.getTestsByIdCall(body)

    fun getTestsById(body: CompetenciesTestByIdResponse) = retrofitService.getTestsById(body)

    fun updatesCall() = retrofitService.updatesCall()

    fun questionsByTestId(id: Int) = retrofitService.questionsByTestId(id)

    fun getTestsStatistic() = retrofitService.getTestsStatistic()

    fun getTestsStatisticCall(body: CompetenciesTestByIdResponse) = retrofitService.getTestsStatisticCall(body)

    fun getAllTestsStatisticCall() = retrofitService.getAllTestsStatisticCall()

    fun sendTestStatistic(
            id: Int,
            body: CompetenciesSendStatisticBody
    ) = retrofitService.sendTestStatistic(id, body)

    fun sendTestStatisticCall(
            id: Int,
            body: CompetenciesSendStatisticBody
    ) = retrofitService.sendTestStatisticCall(id, body)


    /**
     * Starts from the base class's builder so its settings are kept, then adds the answer adapter.
     * Any Gson built from this builder routes CompetenciesStatisticUserAnswerDto through
     * CompetencyAnswersDtoDeserialaizer.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson().registerTypeAdapter(CompetenciesStatisticUserAnswerDto::class.java,
                CompetencyAnswersDtoDeserialaizer())
    }

    /**
     * Declared inner so it can reach simpleGson and the inherited gson of the service instance.
     */
    private inner class CompetencyAnswersDtoDeserialaizer : JsonDeserializer<CompetenciesStatisticUserAnswerDto> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type,
                                 context: JsonDeserializationContext): CompetenciesStatisticUserAnswerDto {
            // Fills the DTO's fields by default reflection first, and the answer key is then
            // handled by hand below.
            val userAnswerDTO = simpleGson.fromJson(json, CompetenciesStatisticUserAnswerDto::class.java)
            val jsonObject = json.asJsonObject
            if (jsonObject.has("answer")) {
                val answer = jsonObject["answer"]
                if (answer != null && !answer.isJsonNull) {
                    // An object such as {"answer":{...}} becomes imageAnswer through the inherited
                    // gson. A primitive such as {"answer":"B"} or {"answer":3} becomes mcqAnswer
                    // "B" or "3". An array, a null or a missing key leaves both fields as
                    // simpleGson set them.
                    if (answer.isJsonObject) {
                        userAnswerDTO.imageAnswer = gson.fromJson(answer, QuestionImage::class.java)
                    } else if (answer.isJsonPrimitive) {
                        userAnswerDTO.mcqAnswer = answer.asString
                    }
                }
            }
            return userAnswerDTO
        }
    }
}
