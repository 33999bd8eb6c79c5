/*
 * Loads a user's badges through the interactor and turns them into category pages for a pager
 * view. The first page is always an "all" page, followed by one page per category when the
 * response has more than one category. Between viewCreated and destroy the presenter listens on
 * the event bus and reloads on rewards-refresh and user-info events, and every page's refresh
 * listener reloads too. A failed load leaves a single empty "all" page plus a connection error.
 * The floating button shows only when a manager id is present and the arguments allow it.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.R
import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.RefreshRewards
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.rewards_category.RewardsCategoryScreen
import com.elberex.core.screens.rewards_cmn.rewards_category.RewardsCategoryScreenArguments
import com.elberex.core.string
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

internal class RewardsInfinityPresenter @Inject constructor(
        val userStorage: UserStorage,
        private val eventBus : MyTeamEventBus
) : Presenter<BaseRouter, RewardsInfinityAndroidView, RewardsInfinityInteractor, RewardsInfinityScreenArguments>(),
        AppEventListener {

    /**
     * Lets the pager jump to the requested category only after the first successful load, so later
     * reloads keep whatever page the user is on.
     */
    private var needScroll = true

    override fun onEvent(event: AppEvent) {
        // Both events trigger the same full reload of badges and pages.
        when (event) {
            is RefreshRewards -> {
                getRatingBadge()
            }
            is UpdateUserInfo-> {
                getRatingBadge()
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // The first load starts before the listener is registered, so bus events sent earlier are
        // not received.
        onRefresh()
        eventBus.addListener(this)
        if (arguments.managerId != null && arguments.isShowFab){
            view.showFab()
        }else{
            view.hideFab()
        }
    }

    override fun destroy() {
        super.destroy()
        eventBus.removeListener(this)
    }

    fun onFabClick(){
        // A missing user id is passed on as -1.
        router.startFabsScreen(arguments.userId?:-1,arguments.managerId)
    }

    fun getRatingBadge() {
        // The request runs on the io scheduler and its result is handled on the main thread.
        // Progress is shown on subscribe and hidden in doFinally, after success, error or
        // disposal. When the arguments have no manager id, the current user's id is sent instead.
        addDisposable(
                interactor.getRewards(
                        type = arguments.details,
                        userId = arguments.userId,
                        isRating = arguments.isRating,
                        managerId = arguments?.managerId?:userStorage.user.id
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        // Обработчик полученного результата на запрос рейтинга
                        .subscribe { response: RewardsWithCategoryResponse?, error: Throwable? ->
                            val assembly = (screen as RewardsInfinityScreen).module
                            // Keyed by category in the order the response lists categories,
                            // because the map is built from that list.
                            val categories: Map<Category, List<Reward>>?

                            if (response != null) {

                                // Caches each category by id, so the categories list is searched
                                // once per distinct id. The first call throws if a badge names an
                                // id that is not in the list.
                                val mCategories = mutableMapOf<Int, Category>()
                                val rewards = response.success.badges.map { badge ->
                                    val category = mCategories.getOrPut(badge.categoryId) {
                                        response.success.categories.first { it.id == badge.categoryId }
                                    }
                                    // A category without a name gives its rewards an empty label.
                                    Reward(badge, category.name ?: "")
                                }

                                // Each category gets only the rewards whose category id matches
                                // it, in response order. A category with no badges gets an empty
                                // list.
                                categories = response.success?.categories?.map { category ->
                                    category to rewards.filter { reward -> reward.categoryId == category.id }
                                }?.toMap()

                                val screens = mutableListOf<Screen<*, *, *, *, *>>()

                                // Per-category pages are built only for two or more categories.
                                // For example, categories A and B give the pages All, A, B. A
                                // single category gives only the All page, and every reward's
                                // category label is hidden.
                                if (!response.success.categories.isNullOrEmpty() && response.success.categories.size > 1) {
                                    categories?.map { (category, categoryRewards) ->
                                        (assembly.assembleScreenUnsafe(RewardsCategoryScreen::class.java) as RewardsCategoryScreen).apply {
                                            setArguments(RewardsCategoryScreenArguments(
                                                    category = category,
                                                    rewards = categoryRewards,
                                                    isBoss = this@RewardsInfinityPresenter.arguments.isBoss,
                                                    details = this@RewardsInfinityPresenter.arguments.details,
                                                    userId = this@RewardsInfinityPresenter.arguments.userId,
                                                    fromModuleName = this@RewardsInfinityPresenter.arguments.fromModuleName,
                                                    managerId = this@RewardsInfinityPresenter.arguments.managerId
                                            ))
                                        }
                                    }?.let { screens.addAll(it) }
                                } else {
                                    rewards.forEach {
                                        it.hideCategory = true
                                    }
                                }

                                // The "all" page uses a made-up category with id -1 and sortOrder
                                // -1, named from a string resource, and holds every reward.
                                val baseCategory = (assembly.assembleScreenUnsafe(RewardsCategoryScreen::class.java) as RewardsCategoryScreen).apply {
                                    setArguments(RewardsCategoryScreenArguments(
                                            this@RewardsInfinityPresenter.view.context.string(R.string.common_all_text).let { name ->
                                                Category(id = -1, name = name, sortOrder = -1)
                                            },
                                            rewards = rewards,
                                            isBoss = this@RewardsInfinityPresenter.arguments.isBoss,
                                            details = this@RewardsInfinityPresenter.arguments.details,
                                            userId = this@RewardsInfinityPresenter.arguments.userId,
                                            fromModuleName = this@RewardsInfinityPresenter.arguments.fromModuleName,
                                            managerId = this@RewardsInfinityPresenter.arguments.managerId
                                    ))
                                }

                                // Putting it at index 0 shifts every category page one position
                                // past its index in the response.
                                screens.add(0, baseCategory)
                                screens.forEach {
                                    if (it is RewardsCategoryScreen)
                                        // Pulling to refresh on any page reloads the whole set of
                                        // pages.
                                        it.setRefreshListener {
                                            onRefresh()
                                        }
                                }

                                view.setScreens(screens)

                                if (needScroll) {
                                    needScroll = false
                                    // The +1 skips the "all" page. For example, with categories
                                    // [5, 9] and requested id 9, indexOfFirst gives 1, so the
                                    // pager goes to page 2. An id that is not found gives -1 and
                                    // lands on page 0. The flag is cleared even when no category
                                    // was requested.
                                    arguments.category?.id?.let { id ->
                                        view.scrollTo(response.success.categories.indexOfFirst { category ->
                                            category.id == id
                                        } + 1)
                                    }
                                }
                            } else if (error != null) {
                                // On error the pages are replaced by one empty "all" page. Its
                                // isBoss is false and its userId is null instead of the arguments'
                                // values.
                                val screens = mutableListOf<Screen<*, *, *, *, *>>()
                                val baseCategory = (assembly.assembleScreenUnsafe(RewardsCategoryScreen::class.java) as RewardsCategoryScreen).apply {
                                    setArguments(RewardsCategoryScreenArguments(
                                            this@RewardsInfinityPresenter.view.context.string(R.string.common_all_text).let { name ->
                                                Category(id = -1, name = name, sortOrder = -1)
                                            },
                                            rewards = emptyList(),
                                            isBoss = false,
                                            details = this@RewardsInfinityPresenter.arguments.details,
                                            userId = null,
                                            fromModuleName = this@RewardsInfinityPresenter.arguments.fromModuleName,
                                            managerId = this@RewardsInfinityPresenter.arguments.managerId
                                    ))
                                }

                                screens.add(0, baseCategory)

                                view.setScreens(screens)
                                // Shown after the pages are set, so the error appears over the
                                // empty page.
                                view.showConnectionError()
                            }
                        }
        )
    }

        /**
         * Used by viewCreated and by the page refresh listeners to rerun the full load.
         */
        fun onRefresh() {
        getRatingBadge()
    }
}
