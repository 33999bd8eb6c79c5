/*
 * Wraps the attestation HTTP interface for tests, interviews and their statistics. Each method
 * either forwards straight to the proxy from getRetrofitService() or first packs its id or
 * statistic list into a JsonObject body and then forwards it. The parent class gets the service
 * interface from getServiceClass() and a customised Gson from createGson(). That Gson carries a
 * nested deserializer that fills AnswerDTO's answer from either an image object or a plain value.
 * Every method returns an unexecuted Call, so the caller decides when and how the request runs.
 */
package com.elberex.attestation.data.services;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.attestation.data.response.FullInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.FullTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.SendStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;
import com.elberex.core.data.common.QuestionImage;
import com.elberex.core.data.learn.AnswerDTO;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.network.RetrofitInteractorService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class AttestationRetrofitInteractorService extends RetrofitInteractorService<AttestationRetrofitInterface>
        implements
        AttestationRetrofitInteractorServiceInterface {

    public AttestationRetrofitInteractorService(@BaseUrl String baseUrl, OkHttpClient client, AppEventBus appEventBus) {
        super(
                baseUrl,
                client,
                appEventBus
        );
    }

    @Override
    public Call<FullTestsResponse> getTests() {
        return getRetrofitService().getTests();
    }

    @Override
    public Call<PartialAttestationResponse> getTests(Collection<Integer> idsFromSync, Collection<Integer> idsAlreadyInDB) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("levels", gson.toJsonTree(idsAlreadyInDB));
        json.add("tests", gson.toJsonTree(idsFromSync));
        return getRetrofitService().getTests(json);
    }

    @Override
    public Call<FullInterviewsResponse> getInterviews() {
        return getRetrofitService().getInterviews();
    }

    @Override
    public Call<PartialAttestationInterviewsResponse> getInterviews(Collection<Integer> idsFromSync, Collection<Integer> idsAlreadyInDB) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("levels", gson.toJsonTree(idsAlreadyInDB));
        json.add("interviews", gson.toJsonTree(idsFromSync));
        return getRetrofitService().getInterviews(json);
    }

    @Override
    public Call<FullStatisticTestsResponse> getTestsStatistic() {
        return getRetrofitService().getTestsStatistic();
    }

    @Override
    public Call<PartialStatisticResponse> getTestsStatistic(Collection<Integer> idsFromSync) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("items", gson.toJsonTree(idsFromSync));
        return getRetrofitService().getTestsStatistic(json);
    }

    @Override
    public Call<UpdateAttestationResponse> getTestsUpdates() {
        return getRetrofitService().getTestUpdates();
    }

    @Override
    public Call<SendStatisticResponse> sendTestStatistic(List<StatisticItemDTO> dtos) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("tests", gson.toJsonTree(dtos));
        return getRetrofitService().postTestStatistic(json);
    }

    @Override
    public Call<FullStatisticInterviewsResponse> getInterviewsStatistic() {
        return getRetrofitService().getInterviewsStatistic();
    }

    @Override
    public Call<PartialStatisticResponse> getInterviewsStatistic(Collection<Integer> idsFromSync) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("items", gson.toJsonTree(idsFromSync));
        return getRetrofitService().getInterviewsStatistic(json);
    }

    @Override
    public Call<UpdateAttestationResponse> getInterviewsUpdates() {
        return getRetrofitService().getInterviewsUpdates();
    }

    @Override
    public Call<SendStatisticResponse> sendInterviewsStatistic(List<StatisticItemDTO> dtos) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("interviews", gson.toJsonTree(dtos));
        return getRetrofitService().postInterviewsStatistic(json);
    }

    @Override
    public Call<Object> clearIsNew(List<Integer> idList) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("tests", gson.toJsonTree(idList));
        return getRetrofitService().clearIsNew(json);
    }

    @Override
    protected GsonBuilder createGson() {
        return super.createGson()
                .registerTypeAdapter(
                AnswerDTO.class,
                new OptionDtoDeserialaizer()
        );
    }

    /**
     * Plain Gson with no AnswerDTO adapter, so reading AnswerDTO with it fills the ordinary fields
     * without re-entering OptionDtoDeserialaizer.
     */
    private Gson simpleGson = new Gson();

    private class OptionDtoDeserialaizer implements JsonDeserializer<AnswerDTO> {

        @Override
        public AnswerDTO deserialize(JsonElement json,
                                     Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {
            AnswerDTO answer = simpleGson.fromJson(json, AnswerDTO.class);
            JsonObject jsonObject = json.getAsJsonObject();
            // Example: {"answer":{...}} sets an image answer parsed as QuestionImage,
            // {"answer":"B"} or {"answer":2} sets the MCQ answer to "B" or "2", and a missing,
            // null or array answer calls neither setter.
            if (jsonObject.has("answer")) {
                JsonElement element = jsonObject.get("answer");
                if (element != null && !element.isJsonNull()) {
                    if (element.isJsonObject()) {
                        answer.setImageAnswer(getGson().fromJson(element, QuestionImage.class));
                    } else if (element.isJsonPrimitive()){
                        answer.setMcqAnswer(element.getAsString());
                    }
                }
            }
            return answer;
        }
    }

    @Override
    protected Class<AttestationRetrofitInterface> getServiceClass() {
        return AttestationRetrofitInterface.class;
    }
}
