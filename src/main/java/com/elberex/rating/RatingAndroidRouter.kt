/*
 * Routes the rating module's navigation, choosing phone or tablet screens from the injected
 * isTablet flag and pushing them or resetting the stack through BaseRouter. Deeplink entry parses
 * the link with RatingParser and queues a root screen, then optional reward-detail and
 * detalization steps, in a buffer. Learning, attestation and survey targets leave this module: a
 * deeplink is formatted and handed to the lazily fetched ModuleManager. Reward list and detail
 * methods forward RewardsInfinityScreen or RewardDetailsScreen with argument objects built here,
 * and several require parameters that are typed nullable to be non-null.
 */
package com.elberex.rating

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.learn.deeplinks.LearnFormatter
import com.elberex.learn.deeplinks.LearnFormatterArguments
import com.elberex.modules.ModuleManager
import com.elberex.rating.deeplinks.RatingParser
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.conditions.ConditionsArguments
import com.elberex.rating.screens.conditions.ConditionsTabletAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationArguments
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.rating.screens.main.tablet.RatingMainTabletScreen
import com.elberex.rating.screens.rewards.RewardsAndroidScreen
import com.elberex.rating.screens.rewards.RewardsArgument
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

/**
 * isTablet is read on every call to pick between tablet dual-pane screens and phone screens;
 * router goes to BaseRouter, whose router property is used below for root lookups.
 */
class RatingAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * Attached to the tablet root only when start runs without a deeplink.
     */
    private val MainTabletMark = "home"

    /**
     * Resolved from the application assembly on first use, so only the module-forwarding methods
     * below trigger the lookup.
     */
    private val moduleManager by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ModuleManager::class.java)
    }

    /**
     * A single parser is kept for the router's lifetime and used only by start.
     */
    private val parser = RatingParser()

    fun startConditionsScreen(id: Int) {
        // Both branches receive the same ConditionsArguments, so only the screen class differs by
        // device.
        val screen = if (isTablet) {
            ConditionsTabletAndroidScreen::class.java
        } else ConditionsAndroidScreen::class.java

        forward(
                screen,
                ConditionsArguments(id)
        )
    }

    /**
     * The non-null and null deeplink cases take separate branches, and exactly one of them runs,
     * because the second is guarded by an elvis on deeplink itself.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink?.let { link ->
            val data = parser.parse(link)
            with(data) {
                // Queued before the optional steps below. For example, a link parsed to badgeId 5
                // and userId 7 queues the root, then reward details for 5, then detalization for
                // 7, while a link with neither queues only the root and adds no mark.
                addScreenToBuffer {
                    if (isTablet) {
                        setRoot(RatingMainTabletScreen::class.java)
                    } else setRoot(RatingAndroidScreen::class.java)
                }
                // Runs only when the parsed link carries a badge id.
                badgeId?.let {
                    addScreenToBuffer { startRewardDetailizationScreen(it, null) }
                }
                userId?.let {
                    addScreenToBuffer {
                        // On tablet detalization is shown in the right pane of the root screen; if
                        // the root is not a DualPaneScreen nothing is shown.
                        if (isTablet) {
                            (router.root as? DualPaneScreen)?.setArgumentsToRight(DetalizationArguments(it))
                        } else {
                            // On phone the detalization is pushed as its own screen above the
                            // queued root.
                            forward(DetalizationScreen::class.java, DetalizationArguments(it))
                        }
                    }
                }
            }
        }

        // Without a deeplink only the default root is queued; this is the one place the tablet
        // root gets the home mark.
        deeplink ?: addScreenToBuffer {
            if (isTablet) {
                setRoot(RatingMainTabletScreen::class.java)
                addMarkToCurrentScreen(MainTabletMark)
            } else setRoot(RatingAndroidScreen::class.java)
        }
    }

    /**
     * isBoss and details pass straight through. fromModuleName is forced non-null with !!, so a
     * null value throws NullPointerException before navigation.
     */
    fun startRewardsCategoryScreen(
        isBoss: Boolean,
        details: Int,
        category: Category?,
        userId: Int?,
        fromModuleName: String?
    ) {
        // The fifth argument is always null here and the sixth and seventh are false; among these
        // list methods only startRewardsCategoryDetailsOtherUsersScreen sets the sixth from a
        // caller value.
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                isBoss,
                details,
                category,
                userId,
                null,
                false,
                false,
                fromModuleName!!
            )
        )
    }

    fun startProfileScreen() {

    }

    fun startRewardsTabScreen(userId: Int) {
        // Replaces the stack with the rewards screen as root, whereas startRewardsScreen pushes
        // the same screen and arguments on top.
        setRoot(RewardsAndroidScreen::class.java, RewardsArgument(userId))
    }

    fun startRewardsScreen(userId: Int) {
        forward(RewardsAndroidScreen::class.java, RewardsArgument(userId))
    }

    /**
     * Tablet shows detalization inside the root dual pane instead of pushing a screen (the mark set
     * with the root goes to a blocking message forwarded over it); phone pushes DetalizationScreen.
     */
    fun startDetalizationScreen(userId: Int) {
        // Same tablet behaviour as the userId step in start, but it runs immediately rather than
        // through the buffer.
        if (isTablet) {
            val screen = this.router.root
            router.currentItem
            if (screen is DualPaneScreen) {
                screen.setArgumentsToRight(DetalizationArguments(userId))
            }
        } else forward(DetalizationScreen::class.java, DetalizationArguments(userId))
    }

    /**
     * Opens the course in the learning module through a formatted deeplink, as a single screen.
     */
    fun startTrainingScreen(moduleId: Int, id: Int) {
        // moduleId and id go into the formatted link unchanged; ModuleManager receives only that
        // link.
        moduleManager.forward(
            LearnFormatter()
                .format(
                    LearnFormatterArguments(moduleId, id, isSingleScreen = true)
                )
        )
    }

    /**
     * Opens the attestation module on the given material as a single screen.
     */
    fun startTestScreen(moduleId: Int, materialId: Int) {
        // The category is omitted and left to the formatter's default, unlike startSurveyScreen,
        // which passes AttestationCategory.INTERVIEWS positionally.
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(moduleId, materialId = materialId, isSingleScreen = true)
            )
        )
    }

    /**
     * Opens the attestation interviews category for the given material; the trailing true opens it
     * as a single screen.
     */
    fun startSurveyScreen(moduleId: Int, materialId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.INTERVIEWS,
                    materialId,
                    true
                )
            )
        )
    }

    fun startRewardDetailsScreen(
        data: Reward?,
        isBoss: Boolean,
        details: Int,
        managerId: Int?
    ) {
        // data is forced non-null with !!, so a null Reward throws before navigation. The fourth
        // and fifth arguments are always null, and managerId passes through as given.
        forward(
            RewardDetailsScreen::class.java, RewardDetailsArguments(
                data!!,
                isBoss,
                details,
                null,
                null,
                managerId
            )
        )
    }

    /**
     * Opens the same screen as startRewardsCategoryScreen, with isBoss fixed to false and details
     * fixed to 0.
     */
    fun startRewardsCategoryDetailsScreen(
        category: Category?,
        userId: Int?,
        fromModuleName: String?
    ) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                false,
                0,
                category,
                userId,
                null,
                false,
                false,
                fromModuleName!!
            )
        )
    }

    /**
     * Like startRewardsCategoryDetailsScreen, except that the sixth argument comes from isRating.
     */
    fun startRewardsCategoryDetailsOtherUsersScreen(
        category: Category?,
        userId: Int?,
        isRating: Boolean?,
        fromModuleName: String?
    ) {
        // Unwrapped before the arguments are built, so a null isRating throws before
        // fromModuleName is checked.
        val rating = isRating!!
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                false,
                0,
                category,
                userId,
                null,
                rating,
                false,
                fromModuleName!!
            )
        )
    }
}
