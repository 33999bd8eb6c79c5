/*
 * Shows one reward's details inside a bottom sheet, and a presenter drives it by calling the
 * public setters and show/hide methods. Every method looks up its child view by id under root on
 * each call, so all of them need root to be inflated from screen_reward_details first. User
 * actions go the other way: the award button, the markdown description's callback and the
 * snackbar's undo and close events are forwarded to the presenter. The snackbar flow also keeps
 * its close handler in closeSnackBarCallback, which showCancelSnackbar and its undo action both
 * reassign.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.data.Reward
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ElberexImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

/**
 * The isTablet flag only changes where the cancel snackbar is placed and how much space it leaves
 * below it.
 */
class RewardDetailsView @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    @IsTablet
    val isTablet: Boolean,
    val deepLinkHandler: DeepLinkHandler

) : BottomSheetView<RewardDetailsPresenter>() {

    /**
     * showCancelSnackbar replaces this with a lambda bound to the shown reward, and the undo
     * action swaps it for RewardDetailsViewShowCancelSnackbarClosure2x1.
     */
    internal var closeSnackBarCallback: (Boolean) -> Unit = RewardDetailsViewCloseSnackBarCallbackClosure

    override fun getLayoutId() = R.layout.screen_reward_details

    override fun bindView(view: View) {
        // The one button serves award, warn and revoke; the setters further down change only its
        // label, so the presenter decides what the click means.
        view.findViewById<ElberexButtonView>(R.id.award_button).setOnClickListener {
            hideKeyboard()
            presenter.onRewardActionClick()
        }
    }

    fun showView() {
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * A non-empty name always wins; otherwise assignerType "admin" or "manager" picks a role
     * label, and any other type, or null, leaves the author text as it was. An empty comment hides
     * only the text line, so the author row still shows.
     */
    fun showComment(comment: String, name: String?, assignerType: String?) {
        root.findViewById<LinearLayout>(R.id.comment_layout).visibility = View.VISIBLE
        if (!name.isNullOrEmpty()) {
            root.findViewById<TextView>(R.id.comment_author_name).text = name
        } else {
            if (assignerType == "admin") {
                root.findViewById<TextView>(R.id.comment_author_name).text = context.getText(R.string.badges_administrator_text)
            }
            if (assignerType == "manager") {
                root.findViewById<TextView>(R.id.comment_author_name).text = context.getText(R.string.profile_manager_title_text)
            }
        }
        if (comment.isEmpty()) {
            root.findViewById<TextView>(R.id.comment_text).visibility = View.GONE
        } else {
            root.findViewById<TextView>(R.id.comment_text).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.comment_text).text = comment
        }
    }

    fun hideComment() {
        root.findViewById<LinearLayout>(R.id.comment_layout).visibility = View.GONE
    }

    fun hideCategoryField() {
        root.findViewById<TextView>(R.id.reward_category_title).visibility = View.GONE
        root.findViewById<TextView>(R.id.reward_category_name).visibility = View.GONE
    }

    fun setRewardIcon(image: Image) {
        root.findViewById<ElberexImageView>(R.id.reward_img).setImage(image)
    }

    /**
     * The "+" is added only for positive values; 0 and negatives get no prefix. The plural form is
     * chosen from the absolute value but formatted with the signed number, so -3 uses the form for
     * 3 and shows -3.
     */
    fun setPoints(points: Int) {
        root.findViewById<TextView>(R.id.reward_points_count).text =
            String.format(Locale.getDefault(), "%s%s",
                if (points > 0) "+" else "",
                context.resources.getQuantityString(R.plurals.achievements_scores, abs(points).toInt(), points))
    }

    /**
     * A null icon still yields a new Image, just with a null origin.
     */
    fun setChiefIcon(icon: ApiFile?) {
        root.findViewById<ElberexImageComponentView>(R.id.comment_author_image).setImage(Image().apply { origin = icon })
    }

    fun setRewardedDate(date: Long) {
        root.findViewById<TextView>(R.id.reward_obtained_date).text =
            timeHandler.getRelativeDateWithTime(context, date)
    }

    /**
     * The lambda given to toMarkDown asks the presenter to close the sheet whenever toMarkDown
     * invokes it.
     */
    fun setRewardDescription(description: String) {
        root.findViewById<TextView>(R.id.reward_description).toMarkDown(description) {
            presenter.onCloseClick()
        }
    }

    fun hideAwardButton() {
        root.findViewById<ElberexButtonView>(R.id.award_button).visibility = View.GONE
    }

    fun setRewardTextAwardToButton() {
        root.findViewById<ElberexButtonView>(R.id.award_button).text =
            context.getString(R.string.myteam_to_award_text)
    }

    fun setRewardTextFineToButton() {
        root.findViewById<ElberexButtonView>(R.id.award_button).text =
            context.getString(R.string.myteam_to_warn_text)
    }

    fun setRevokeTextToButton() {
        root.findViewById<ElberexButtonView>(R.id.award_button).text =
            context.getString(R.string.myteam_revoke_award_text)
    }

    /**
     * On a tablet the gravity value is 80 and the bottom space is 16dp; on a phone they are START
     * or BOTTOM and 100dp. Scores of 0 or more pick the award-revoke text and negative scores pick
     * the warning-revoke text, so scores = -2 shows the warning message.
     */
    fun showCancelSnackbar(reward: Reward) {
        val margin = if (isTablet) 80 else Gravity.START or Gravity.BOTTOM
        val padding = if (isTablet) dpToPx(16f) else dpToPx(100f)
        // This is set before snackBar is called because the call reads the field as its onClose
        // argument; the close event then carries this reward back to the presenter.
        closeSnackBarCallback = { id -> presenter.onSnackbarClose(id, reward) }
        root.snackBar(
            if (reward.scores >= 0)
                context.string(R.string.myteam_press_again_to_revoke_award_confirmation_text)
            else
                context.string(R.string.myteam_press_again_to_revoke_warning_confirmation_text),
            SnackBarAction(context.getString(R.string.common_undo_text)) {
                // Undo sends the same reward back to the presenter and resets the close handler
                // away from the reward-bound lambda.
                presenter.onCancelRevoke(reward)
                closeSnackBarCallback = RewardDetailsViewShowCancelSnackbarClosure2x1
            }, gravity = margin, bottomSpace = padding, onClose = closeSnackBarCallback)
    }

    /**
     * Only four codes produce a message; any other code is ignored silently. BADGE_LIMIT also
     * tells the presenter to switch into its limit-reached setup.
     */
    fun handleError(error: ErrorBean<Any>) {
        when (error.code) {
            ErrorCodes.USER_NOT_BELONGS_TO_MANAGER -> Notifier.notify(root, R.string.achievements_unable_to_award_to_user_error_text, Notifier.Length.LONG)
            ErrorCodes.BADGE_NOT_AVAILABLE_TO_AWARD -> Notifier.notify(root, R.string.achievements_badge_is_not_available_for_user_error_text, Notifier.Length.LONG)
            ErrorCodes.BADGE_NOT_AVAILABLE_TO_USER -> Notifier.notify(root, R.string.achievements_badge_toast_error_badge_is_not_available_for_user, Notifier.Length.LONG)
            ErrorCodes.BADGE_LIMIT -> {
                Notifier.notify(root, R.string.myteam_badges_limit_exceeded_error_text, Notifier.Length.LONG)
                presenter.setupLimitReached()
            }
        }
    }

    fun setRewardTitle(name: String?) {
        root.findViewById<TextView>(R.id.reward_title).text = name
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showEditCommentView() {
        root.findViewById<TextInputLayout>(R.id.comment_input_layout).visibility = View.VISIBLE
    }

    fun hideEditCommentView() {
        root.findViewById<TextInputLayout>(R.id.comment_input_layout).visibility = View.GONE
    }

    /**
     * The alpha is set after the drawable is swapped, because it applies to the drawable now in
     * place; setting it first would affect the old one.
     */
    fun setPositivePointsBackground() {
        root.findViewById<FrameLayout>(R.id.reward_points_layout).setBackgroundDrawable(
            context.resources.getDrawable(R.drawable.reward_scores_positive_background))
        root.findViewById<FrameLayout>(R.id.reward_points_layout).background.alpha = alpha35
        root.findViewById<TextView>(R.id.reward_points_count)
            .setTextColor(context.resources.getColor(R.color.secondary))
    }

    fun setNegativePointsBackground() {
        root.findViewById<FrameLayout>(R.id.reward_points_layout).setBackgroundDrawable(
            context.resources.getDrawable(R.drawable.reward_scores_negative_background))
        root.findViewById<FrameLayout>(R.id.reward_points_layout).background.alpha = alpha35
        root.findViewById<TextView>(R.id.reward_points_count)
            .setTextColor(context.resources.getColor(R.color.wrong))
    }

    /**
     * Surrounding whitespace is trimmed, so input made only of spaces returns an empty string.
     */
    fun getComment(): String {
        return root.findViewById<AppCompatEditText>(R.id.comment_input).text.toString().trim()
    }

    /**
     * The icon is tinted and a lock overlay is shown; nothing in this class clears the tint or
     * hides the overlay again.
     */
    fun lockRewardIcon() {
        root.findViewById<ElberexImageView>(R.id.reward_img)
            .setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        root.findViewById<ImageView>(R.id.reward_locked_view).visibility = View.VISIBLE
    }

    fun hideRewardedTitle() {
        root.findViewById<TextView>(R.id.reward_obtained_date_title).visibility = View.GONE
    }

    fun showRewardedTitle() {
        root.findViewById<TextView>(R.id.reward_obtained_date_title).visibility = View.VISIBLE
    }

    fun hideRewardedDate() {
        root.findViewById<TextView>(R.id.reward_obtained_date).visibility = View.GONE
    }

    fun showRewardedDate() {
        root.findViewById<TextView>(R.id.reward_obtained_date).visibility = View.VISIBLE
    }

    /**
     * This undoes hideCategoryField by showing both category views again before setting the name.
     */
    fun setCategory(name: String) {
        root.findViewById<TextView>(R.id.reward_category_title).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reward_category_name).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reward_category_name).text = name
    }

    fun showAwardButton() {
        root.findViewById<ElberexButtonView>(R.id.award_button).visibility = View.VISIBLE
    }

    fun showWarnSuccessFullyAdded() {
        Notifier.notify(root, R.string.myteam_warn_successful_text, Notifier.Length.LONG)
    }

    fun showAwardSuccessFullyAdded() {
        Notifier.notify(root, R.string.myteam_award_successful_text, Notifier.Length.LONG)
    }

    /**
     * count chooses the plural form and also fills its placeholder, so 1 and 5 can use different
     * wording.
     */
    fun showLimitCount(count: Int, typeReward: Int) {
        showLimitTexts(typeReward)
        root.findViewById<TextView>(R.id.reward_limit_count).text =
            activity.resources.getQuantityString(R.plurals.common_d_counter_text, count, count)
    }

    fun hideLimitCount() {
        root.findViewById<TextView>(R.id.reward_limit_text).visibility = View.GONE
        root.findViewById<TextView>(R.id.reward_limit_count).visibility = View.GONE
    }

    /**
     * The zero-count text is joined to the limit-reached message with a comma, giving "<zero
     * text>, <limit reached text>".
     */
    fun showLimitZeroCount(typeReward: Int) {
        showLimitTexts(typeReward)
        val count = activity.resources.getQuantityString(R.plurals.common_d_counter_text, 0, 0)
        val text = activity.string(R.string.myteam_limit_reached_text)
        root.findViewById<TextView>(R.id.reward_limit_count).text = "$count, $text"
    }

    fun showCard() {
        root.visibility = View.VISIBLE
    }

    fun hideBottomSheet() {
        setStateBottomSheet(BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * The label and the count are both made visible here, since hideLimitCount hides both.
     * typeReward 1 selects the badge-limit label and any other value selects the warning-limit
     * label.
     */
    private fun showLimitTexts(typeReward: Int) {
        root.findViewById<TextView>(R.id.reward_limit_text).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reward_limit_count).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reward_limit_text).text =
            if (typeReward == 1)
                activity.string(R.string.myteam_badges_limit_text)
            else
                activity.string(R.string.myteam_warns_limit_text)
    }

    override fun isTransparent() = true

    override fun needSaveTranparent() = true

    /**
     * This returns false, so the sheet does not expand by itself; showView expands it explicitly.
     */
    override fun isAutoExpandable() = false

    override fun matchParentBottomSheetHeight() = true

    /**
     * Alpha for the points background on the 0–255 scale of Drawable.setAlpha: 0x3B is 59, about
     * 23% opacity.
     */
    private val alpha35 = 0x3B

}
