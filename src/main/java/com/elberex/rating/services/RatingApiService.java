/*
 * Wraps the rating HTTP endpoints as RxJava Singles and maps their response beans through the
 * injected RatingConverter. Each Single-returning call passes through checkErrors, which hands
 * HTTP failures and error-bearing success bodies to an ErrorChecker built on the event bus, then
 * converts the payload. The badge-user call chains two requests, resolving a rating id before
 * fetching that user's materials and badges.
 */
package com.elberex.rating.services;

import com.elberex.core.data.RewardsResponse;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.ErrorChecker;
import com.elberex.core.services.network.RetrofitInteractorService;
import com.elberex.core.view.adapters.header_expandable.Category;
import com.elberex.core.view.results_widget.RewardDataComponent;
import com.elberex.dataset.Pair;
import com.elberex.rating.data.beans.HeaderBean;
import com.elberex.rating.data.beans.Rating;
import com.elberex.rating.data.beans.Ratings;
import com.elberex.rating.services.dtos.MaterialsDto;
import com.elberex.rating.services.dtos.Meta;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class RatingApiService extends RetrofitInteractorService<RatingRetrofitApi> {

    private final RatingConverter converter;
    private final ErrorChecker errorChecker;

    @Inject
    public RatingApiService(
            @BaseUrl String baseUrl,
            OkHttpClient okHttpClien,
            AppEventBus bus,
            RatingConverter converter
    ) {
        super(baseUrl, okHttpClien, bus);
        this.converter = converter;
        // The checker is given the same bus the base class receives.
        errorChecker = new ErrorChecker(bus);
    }

    @Override
    protected Class<RatingRetrofitApi> getServiceClass() {
        return RatingRetrofitApi.class;
    }

    public Single<List<Ratings>> getRatings() {
        return checkErrors(this.<RatingRetrofitApi>getRetrofitService().getRatings())
            .map(converter::convert);
    }

    public Single<Pair<Meta, List<Rating>>> getRating(int ratingId, Integer page, Integer perPage) {
        // Meta is read from the unconverted body, and the users are converted against the
        // requested rating id; page and perPage are forwarded as given, nulls included.
        return checkErrors(getRetrofitService().getRating(ratingId, page, perPage))
            .map(object -> new Pair<>(object.success.getMeta(), converter.convert(ratingId, object.success)));
    }

    public Single<Pair<HeaderBean, Map<Category, List<MaterialsDto>>>> getRatingBadgeUser(int userId) {
        // The first rating from the list call supplies the rating id, so an empty ratings list
        // makes get(0) throw and the Single fails. Both requests sit inside checkErrors, so an
        // HTTP error from either is reported; the emitted value is a Pair rather than the response
        // bean, so the badge-user body is checked explicitly below.
        return checkErrors(getRetrofitService().getRatings()
                .map(r -> r.success.ratings.get(0))
                .flatMap(r -> getRetrofitService().getRatingBadgeUser(r.getId(), userId))
                .map(object -> {
                    if (object.isError()) {
                        // Throwing inside map turns an error body into an onError signal carrying
                        // the server's message.
                        throw new Exception(object.error.message);
                    }
                    return converter.convert(userId, object);
                }));
    }

    public Single<String> getConditions(int ratingId) {
        return checkErrors(getRetrofitService().getConditions(ratingId))
            .map(converter::convert);
    }


    public Single<RewardDataComponent> getRewards() {
        return checkErrors(getRetrofitService().getRewards())
            .map(s -> converter.convert(s.success.getBadges(), s.success.getCategories(), false));
    }

    /**
     * Returns an unexecuted Retrofit Call with no checkErrors wrapping, so the caller must execute
     * or enqueue it and handle error bodies itself.
     */
    public Call<RewardsResponse> getRewardsResponse() {
        return getRetrofitService().getRewardsResponse();
    }

    private <T> Single<T> checkErrors(Single<T> single) {
        // doOnError only observes: the throwable still reaches the subscriber after the checker
        // has seen the response.
        return single.doOnError(throwable -> {
            if (throwable instanceof HttpException &&
                    ((HttpException) throwable).response() != null) {
                errorChecker.checkError((retrofit2.Response<? extends BaseElberexBean<?, ?>>) ((HttpException) throwable).response());
            }
        }).map(se -> {
            // Successful bodies that are BaseElberexBean are checked too, because an error can
            // arrive inside a 200 response.
            if (se instanceof BaseElberexBean) {
                errorChecker.checkError((BaseElberexBean) se);
            }
            return se;
        });
    }
}
