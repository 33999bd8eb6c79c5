/*
 * Drives the rating detalization list: it loads one user's rating header together with materials
 * grouped by category, expands and collapses those categories, and turns taps into navigation.
 * Loading always goes through sync(), which showed(), pull-to-refresh, the sync menu item and a
 * change of arguments all call. Data comes from the interactor on the io scheduler and reaches the
 * view on mainThread. Reward taps report new rewards through the interactor before opening
 * details. Material taps act only for the current user and pick a configuration module by the kind
 * of material.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.ExpandablePresenter
import com.elberex.dataset.Pair
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DetalizationPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    private val analyticService: RatingAnalyticService,
    @IsTablet private val isTablet: Boolean
) : ListPresenter<RatingAndroidRouter, DetalizationView, DetalizationInteractor, DetalizationArguments>(), ExpandablePresenter, OnRewardClickListener, WidgetClick {

    /**
     * Set in the init block from the application's assembly, not through the injected constructor.
     */
    private val configurationManager: ConfigurationManager
    override fun showed() {
        sync()
    }

    override fun setArguments(arguments: DetalizationArguments?) {
        val previous = getArguments()
        super.setArguments(arguments)
        // Reloads only when the screen is already constructed and a different arguments object
        // arrives. Before construction, loading waits for showed().
        if (screen.isConstructed() && ((previous == null || previous !== arguments))){
            sync()
        }
    }

    override fun onRefresh() {
        sync()
    }

    fun onSyncClick() {
        sync()
    }

    /**
     * When offline, the list goes empty at once, and only phones get the network toast. When
     * online but without arguments, nothing happens.
     */
    private fun sync() {
        if (interactor.isOnline()) {
            if (getArguments() != null) {
                // The subscription is handed to addDisposable. The fetch runs on io and results
                // arrive on mainThread. Progress fades in on subscribe and out in doFinally, so it
                // ends on success and on error alike, and both steps are skipped on tablets.
                addDisposable(interactor
                        .getRatingBadgeUser(getArguments()!!.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(mainThread)
                        .doOnSubscribe(Consumer { disposable: Disposable? -> if (!isTablet) view.fadeInProgress() })
                        .doFinally(Action {if (!isTablet) view.fadeOutProgress() })
                        .subscribe(BiConsumer { result: Pair<HeaderBean, Map<Category, List<MaterialsDto>>>, error: Throwable? ->
                            if (error == null) {
                                view.onNotEmpty()
                                // Kept in the companion object, so every presenter instance shares
                                // the order from the most recent successful load.
                                userOrder = result.left.order
                                val data = result.right
                                view.setData(result.left, data)
                                // With exactly one category, it is expanded automatically at
                                // position 0. onExpandClick then flips its isExpanded to true.
                                if (data.size == 1) {
                                    onExpandClick(data.keys.iterator().next(), 0)
                                }
                            } else {
                                view.onEmpty()
                                // Only a positive userId gets the error toast. This branch has no
                                // tablet check, unlike the offline branch.
                                if (arguments!!.userId > 0) {
                                    view.showToastNetworkError()
                                }
                            }
                        })
                )
            }
        } else {
            view.onEmpty()
            if (!isTablet) view.showToastNetworkError()
        }
    }

    /**
     * The view is called before the flag is toggled, so the stored isExpanded decides which
     * animation runs. The flag lives on the Category object itself.
     */
    override fun onExpandClick(category: Category, position: Int) {
        if (category.isExpanded) {
            view.collapse(category, position)
        } else {
            view.expand(category, position)
        }
        category.isExpanded = !category.isExpanded
    }

    /**
     * Analytics is sent on every tap. A new reward is reported once and its isNew is cleared
     * locally, so tapping it again does not resend it.
     */
    override fun onRewardItemClick(position: Int, data: Reward) {
        analyticService.sendBadgeDetailsClickEvent()
        if (data.isNew) {
            interactor.sendRewardIsNew(listOf(data))
            data.isNew = false
            view.updateRewardItem()
        }
        view.showRewardDetails(data)
    }

    fun onMaterialClick(material: MaterialsDto) {
        //Если материал не текущего клиента
        if (arguments!!.userId != interactor.getUser().id) {
            return
        }

        // An unavailable material only shows a toast and sends no analytics event.
        if (!material.isAvailable()) {
            view.showUnavailableToast()
        } else {
            analyticService.sendMaterialClickEvent()
            if (material.isTraining()) {
                // Trainings look up the "trainings" module, while tests and surveys both use
                // "evaluations". If the module is missing, the method returns silently after the
                // analytics event was already sent.
                val configurationModule: ConfigurationModule = configurationManager.getSupportModuleConfiguration("trainings") ?: return
                router.startTrainingScreen(configurationModule.id, material.id)
            } else if (material.isTest()) {
                val configurationModule: ConfigurationModule = configurationManager.getSupportModuleConfiguration("evaluations") ?: return
                router.startTestScreen(configurationModule.id, material.id)
            } else if (material.isSurvey()) {
                val configurationModule: ConfigurationModule = configurationManager.getSupportModuleConfiguration("evaluations") ?: return
                router.startSurveyScreen(configurationModule.id, material.id)
            } else if (material.isMaterial()) {
                // A material that matches none of the four kinds is ignored.
                router.openLink(material.deeplink)
            }
        }
    }

    fun isCurrentUser(id: Int): Boolean {
        return interactor.isCurrentUser(id)
    }

    fun onGoToProfileClick() {
        router.startProfileScreen()
    }

    /**
     * Reached from DetalizationView.showRewardDetails, and opens details with a null userId.
     */
    fun showRewardDetails(reward: Reward) {
        router.startRewardDetailsScreen(reward, false, 0, null, null)
    }


    /**
     * Only the "badge" type is handled, and every other type is ignored. A null arg opens the
     * other-user category screen with no category. A Category arg picks the own or other-user
     * category screen by whether the arguments' userId is the current user. Any other arg is cast
     * to Reward.
     */
    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        when (type) {
            "badge" -> if(arg!=null) {
                if (arg is com.elberex.core.data.Category) {
                    if (interactor.isCurrentUser(arguments!!.userId)) {
                        router.startRewardsCategoryDetailsScreen(arg, null, "rating")
                    } else {
                        router.startRewardsCategoryDetailsOtherUsersScreen(
                                arg,
                                arguments!!.userId,
                                true,
                                "rating"
                        )
                    }
                } else {
                    val reward = arg as Reward
                    analyticService.sendBadgeDetailsClickEvent()
                    if (reward.isNew) {
                        interactor.sendRewardIsNew(listOf(reward))
                        reward.isNew = false
                        view.updateRewardItem()
                    }
                        // Unlike showRewardDetails, this passes the viewed user's id.
                        router.startRewardDetailsScreen(reward, false, 0, arguments!!.userId, null)
                    }
            } else{
                router.startRewardsCategoryDetailsOtherUsersScreen(
                    null,
                    arguments!!.userId,
                    true,
                    "rating"
                )
            }
        }
    }

    /**
     * Same navigation as the null-arg "badge" branch of onWidgetClick.
     */
    fun onSeeMoreClick() {
        router.startRewardsCategoryDetailsOtherUsersScreen(
            category = null,
            userId = arguments!!.userId,
            isRating = true,
            fromModuleName = "rating"
        )
    }
    companion object {
        var userOrder: Int? = null
    }

    /**
     * Both getApplication and getAssembly are asserted non-null, so construction throws
     * NullPointerException if either returns null.
     */
    init {
        val app: BaseApp? = BaseApp.getApplication()
        configurationManager = app!!.getAssembly()!!.getInstance(ConfigurationManager::class.java)
    }
}
