/*
 * Loads rating rows for the screen. It fetches the available ratings, takes the first one's id,
 * then requests that rating's rows for the given range. The resulting list is sorted by Rating's
 * natural ordering. It also exposes the current user id, connectivity, the rating id from the last
 * non-empty lookup, and a stored count of new rewards.
 */
package com.elberex.rating.screens.main;

import com.elberex.core.data.user.UserStorage;
import com.elberex.dataset.Pair;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.rating.data.beans.Rating;
import com.elberex.rating.data.beans.Ratings;
import com.elberex.rating.services.RatingApiService;
import com.elberex.rating.services.RatingContextInteractorService;
import com.elberex.rating.services.dtos.Meta;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class RatingMainInteractor extends Interactor {

    private static final String KEY_REWARDS_ITEM_NEW_COUNT = "rewards_item_new_count";

    private KeyValueStore store;
    private UserStorage userStorage;
    private RatingApiService apiService;
    private RatingContextInteractorService contextInteractor;

    /**
     * Set as a side effect of getRating. It stays 0 until a non-empty ratings list arrives and
     * keeps its value when a later list is empty.
     */
    private int ratingId;

    @Inject
    public RatingMainInteractor(RatingApiService apiService, UserStorage userStorage, RatingContextInteractorService contextInteractor, KeyValueStore keyValueStore) {
        this.apiService = apiService;
        this.userStorage = userStorage;
        this.contextInteractor = contextInteractor;
        this.store = keyValueStore;
    }

    public Single<Pair<Meta, List<Rating>>> getRating(Integer from, Integer last) {
        return apiService.getRatings()
            .flatMap((Function<List<Ratings>, SingleSource<Pair<Meta, List<Rating>>>>) ratings -> {
                // An empty ratings list skips the second request and yields an empty Meta with an
                // empty list.
                if (!ratings.isEmpty()) {
                    ratingId = ratings.get(0).getId();
                    return apiService.getRating(ratingId, from, last);
                }
                return Single.just(new Pair<>(new Meta(), new ArrayList<>()));
            })
            .map((Function<Pair<Meta, List<Rating>>, Pair<Meta, List<Rating>>>) pair -> {
                // Sorts the list inside the pair in place, then passes the same pair on.
                Collections.sort(pair.right);
                return pair;
            });
    }

    public int getCurrentUserId() {
        return userStorage.getUser().getId();
    }

    public boolean isOnline() {
        return contextInteractor.isOnline();
    }

    public int getRatingId() {
        return ratingId;
    }

    public int getRewardsIsNewCount() {
        // This class only reads the count stored under this key and never writes it.
        return store.getInt(KEY_REWARDS_ITEM_NEW_COUNT);
    }
}
