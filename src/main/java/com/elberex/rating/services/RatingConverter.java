/*
 * Turns rating, reward and per-user material responses into the beans and component lists the
 * rating screens consume. The user-detail convert sorts a user's materials into not-started,
 * failed and succeeded groups, exposing all three only for the logged-in user, and builds a header
 * whose badges come from the reward component builder. That builder passes over the rewards twice,
 * first collecting the categories that survive the awarded-only filter and then emitting one
 * component per reward, and finally emits one summary per used category with its awarded-point
 * total.
 */
package com.elberex.rating.services;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.data.Category;
import com.elberex.core.data.CategoryComponent;
import com.elberex.core.data.ComponentData;
import com.elberex.core.data.HasCommentComponent;
import com.elberex.core.data.IdComponent;
import com.elberex.core.data.ImageComponent;
import com.elberex.core.data.ImageErrorDescComponent;
import com.elberex.core.data.IsLockComponent;
import com.elberex.core.data.IsNewComponent;
import com.elberex.core.data.ItemComponent;
import com.elberex.core.data.PointsComponent;
import com.elberex.core.data.RatingsDto;
import com.elberex.core.data.RatingsResponse;
import com.elberex.core.data.Reward;
import com.elberex.core.data.RewardsResponse;
import com.elberex.core.data.TitleDescriptionComponent;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.providers.ColorProvider;
import com.elberex.core.providers.ErrorDescProvider;
import com.elberex.core.services.dto.RewardDto;
import com.elberex.core.utils.StringUtils;
import com.elberex.core.view.adapters.header_expandable.Status;
import com.elberex.core.view.results_widget.RewardDataComponent;
import com.elberex.dataset.Pair;
import com.elberex.rating.data.beans.HeaderBean;
import com.elberex.rating.data.beans.Rating;
import com.elberex.rating.data.beans.Ratings;
import com.elberex.rating.services.dtos.ConditionsResponse;
import com.elberex.rating.services.dtos.MaterialsDto;
import com.elberex.rating.services.dtos.RatingDto;
import com.elberex.rating.services.dtos.RatingResponse;
import com.elberex.rating.services.dtos.RatingUserResponse;
import com.elberex.rating.services.dtos.UserRatingDetailDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class RatingConverter {

    private final UserStorage userStorage;
    private final ErrorDescProvider errorDescProvider;
    private final ColorProvider colorProvider;

    @Inject
    public RatingConverter(UserStorage userStorage,
                           ErrorDescProvider errorDescProvider,
                           ColorProvider colorProvider) {
        this.userStorage = userStorage;
        this.errorDescProvider = errorDescProvider;
        this.colorProvider = colorProvider;
    }

    List<Ratings> convert(RatingsResponse r) {
        return convertRatings(r.success.ratings);
    }

    List<Rating> convert(int ratingId, RatingResponse r) {
        return convertRating(ratingId, r.getUsers());
    }

    /**
     * Passes no categories, so each Reward gets a null category name from the lookup map.
     */
    List<Reward> convert(RewardsResponse r) {
        return convertRewards(r.getBadges(), null);
    }

    String convert(ConditionsResponse r) {
        return r.success.getConditions();
    }

    private List<Ratings> convertRatings(List<RatingsDto> ratings) {
        List<Ratings> result = new ArrayList<>();
        for (RatingsDto ratingsDto : ratings) {
            result.add(new Ratings(ratingsDto));
        }
        return result;
    }

    private List<Rating> convertRating(int ratingId, List<RatingDto>  ratings) {
        List<Rating> result = new ArrayList<>();
        for (RatingDto ratingDto : ratings) {
            result.add(new Rating(ratingId, ratingDto));
        }
        return result;
    }

    private List<Reward> convertRewards(List<RewardDto> rewards, List<Category> categories) {
        // A null badge list yields an immutable empty list.
        if (rewards == null) {
            return Collections.emptyList();
        }

        List<Reward> result = new ArrayList<>();

        // Maps category id to name; a reward whose category id is absent gets null as its name.
        Map<Integer, String> categoriesMap = new HashMap<>();

        if (categories != null) {
            for (Category category : categories) {
                categoriesMap.put(category.getId(), category.getName());
            }
        }

        for (RewardDto rewardDto : rewards) {
            result.add(new Reward(rewardDto, categoriesMap.get(rewardDto.getCategoryId())));
        }

        /// сначала полученные с самой новой датой
        Collections.sort(result, (o1, o2) -> Boolean.compare(o2.isAwarded(), o1.isAwarded()));
        // Collections.sort is stable, so this second sort orders by award date, newest first,
        // while rewards sharing a date keep the awarded-first order from the sort above.
        Collections.sort(result, (o1, o2) -> Long.compare(o2.getAwardDate(), o1.getAwardDate()));
        return result;
    }

    @SuppressWarnings("NumericOverflow")
    public Pair<HeaderBean, Map<com.elberex.core.view.adapters.header_expandable.Category, List<MaterialsDto>>> convert(int userId, RatingUserResponse userResponse) {
        // LinkedHashMap keeps insertion order, so the categories come out NOT_STARTED, FAIL,
        // SUCCESS for the current user and SUCCESS alone for anyone else.
        Map<com.elberex.core.view.adapters.header_expandable.Category, List<MaterialsDto>> categories = new LinkedHashMap<>();

        boolean isCurrentUser = false;

        final List<MaterialsDto> notStartedList = new ArrayList<>();
        final List<MaterialsDto> failList = new ArrayList<>();
        final List<MaterialsDto> successList = new ArrayList<>();
        int notStartedScores = 0;
        int failScores = 0;
        int successScores = 0;

        for (MaterialsDto material : userResponse.success.getMaterials()) {

            // A material still being checked (isChecking equal to 1) counts as not started; a
            // material matching none of the three tests is left out of every list. Example:
            // success materials worth 10 and 5 scores give a SUCCESS category with count 2 and 15
            // scores.
            if (material.isNotStarted() || material.isChecking() == 1) {
                notStartedList.add(material);
                notStartedScores += material.getCurrentScores();

            } else if (material.isFail()) {
                failList.add(material);
                failScores += material.getCurrentScores();

            } else if (material.isSuccess()) {
                successList.add(material);
                successScores += material.getCurrentScores();
            }
        }

        // Compares against the stored logged-in user; only that user sees unfinished and failed
        // materials.
        if (userStorage.getUser().getId() == userId){
            isCurrentUser = true;
        }

        if (isCurrentUser){
            categories.put(new com.elberex.core.view.adapters.header_expandable.Category(Status.NOT_STARTED, notStartedList.size(), notStartedScores), notStartedList);
            categories.put(new com.elberex.core.view.adapters.header_expandable.Category(Status.FAIL, failList.size(), failScores), failList);
        }
        categories.put(new com.elberex.core.view.adapters.header_expandable.Category(Status.SUCCESS, successList.size(), successScores), successList);

        UserRatingDetailDto user = userResponse.success.getUser();

        // onlyAwarded is the negation of isCurrentUser, so another user's header lists only that
        // user's awarded badges.
        HeaderBean header = new HeaderBean(
            user.getId(),
            user.getPlace(),
            user.getPoints(),
            user.getName(),
            new Image(user.getAvatar() /* Картинка уже собрана*/),
                convert(userResponse.success.getBadges(), userResponse.success.getCategories(), !isCurrentUser)
        );

        return new Pair<>(header, categories);
    }

    /// Собирает все в кучу
    RewardDataComponent convert(List<RewardDto> rewardDtoList, List<Category> categories, boolean onlyAwarded) {

        // categoryComponents hold one summary per used category, components one entry per shown
        // reward; categories must be non-null because both findCategoryName and the final loop
        // iterate it.
        ArrayList<ComponentData> categoryComponents = new ArrayList<>();
        ArrayList<ComponentData> components = new ArrayList<>();

        // map totals awarded scores per category id; categoryIdSet collects the category ids of
        // rewards that pass the onlyAwarded filter.
        Map<Integer, Integer> map = new HashMap<>();
        Set<Integer> categoryIdSet = new HashSet<>();

        // This pass only fills categoryIdSet, because hideCategory and the CategoryComponent
        // choice for every reward need the final count of distinct categories before any component
        // is built.
        for (RewardDto r : rewardDtoList) {
            String categoryName = findCategoryName(categories, r.getCategoryId());
            Reward rewardParsed = new Reward(r, categoryName);
            if ((onlyAwarded && !rewardParsed.isAwarded())){
                continue;
            }
            categoryIdSet.add(rewardParsed.getCategoryId());
        }

        for (RewardDto r: rewardDtoList) {
            String categoryName = findCategoryName(categories, r.getCategoryId());

            Reward rewardParsed = new Reward(r, categoryName);

            // Set before the filter check, but skipped rewards are discarded; with one category or
            // none the label is hidden.
            rewardParsed.setHideCategory(categoryIdSet.size() <= 1);
            if (onlyAwarded && !rewardParsed.isAwarded()){
                continue;
            }

            ComponentData componentData = new ComponentData();

            componentData.plusAssign(new IdComponent(rewardParsed.getId()));

            // In awarded-only mode the item is marked not new and no IsNewComponent is added, so
            // badges shown to other users never carry a new marker.
            if (onlyAwarded){
                rewardParsed.setNew(false);
            } else {
                if (rewardParsed.isNew()) {
                    componentData.plusAssign(IsNewComponent.INSTANCE);
                }
            }
            if (!StringUtils.isEmpty(rewardParsed.getComment())) {
                componentData.plusAssign(HasCommentComponent.INSTANCE);
            }
            if (!rewardParsed.isAwarded()) {
                componentData.plusAssign(IsLockComponent.INSTANCE);
            }

            // The single icon URL fills both the origin and medium sizes.
            Image icon = new Image();
            icon.setOrigin(rewardParsed.getIcon());
            icon.setMedium(rewardParsed.getIcon());

            componentData.plusAssign(new ImageComponent(icon));
            componentData.plusAssign(new ImageErrorDescComponent(errorDescProvider.getMaterialStub()));
            int scores = rewardParsed.getScores();
            // The title is the signed score: 10 gives "+10", 0 gives "0", -5 gives "-5"; locked
            // rewards use the disabled color.
            componentData.plusAssign(new TitleDescriptionComponent(
                    (scores > 0 ? "+" : "") + scores,
                    rewardParsed.getName(),
                    rewardParsed.isAwarded() ? colorProvider.getHighEmphasisColor() : colorProvider.getDisabledColor()));
            componentData.plusAssign(new ItemComponent(rewardParsed));

            if((!categoryIdSet.isEmpty() && categoryIdSet.size() > 1)) {
                componentData.plusAssign(new CategoryComponent(categoryName));
            }

            // Only awarded rewards add to their category's total; unawarded ones leave it
            // unchanged.
            if (rewardParsed.isAwarded()) {
                Integer value = map.get(rewardParsed.getCategoryId());
                if (value != null) {
                    value += rewardParsed.getScores();
                } else {
                    value = rewardParsed.getScores();
                }
                map.put(rewardParsed.getCategoryId(), value);
            }

            components.add(componentData);
        }

        // Summaries follow the order of the categories list, not reward order, and cover only ids
        // in categoryIdSet. Example: rewards in categories 1 and 2, with 10 awarded points only in
        // category 1 and onlyAwarded false, give summaries 1 with 10 points and 2 with 0.
        for (Category category : categories) {
            if (categoryIdSet.contains(category.getId())) {
                ComponentData componentData = new ComponentData();
                componentData.plusAssign(new IdComponent(category.getId()));
                if((!categoryIdSet.isEmpty() && categoryIdSet.size() > 1)) {
                    componentData.plusAssign(new CategoryComponent(category.getName()));
                }
                componentData.plusAssign(new ItemComponent(category));
                Integer points = map.get(category.getId());
                componentData.plusAssign(new PointsComponent(points == null ? 0 : points));
                categoryComponents.add(componentData);
            }
        }
        return new RewardDataComponent(categoryComponents, components);
    }

    /**
     * Linear search by id; an unknown id returns an empty string rather than null.
     */
    private String findCategoryName(List<Category> categories, int id){
        for (Category c : categories){
            if (c.getId() == id){
                return c.getName();
            }
        }
        return "";
    }

}
