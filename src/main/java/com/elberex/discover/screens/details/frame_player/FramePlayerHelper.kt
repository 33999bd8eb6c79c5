/*
 * Drives the visibility, alpha and text of the views in a frame player screen, looking each one up
 * from the given root view. The seek methods swap the centre control's normal buttons for a
 * separate "_sh" layer, where a RewindInfinityView animation plays on the chosen side.
 * frameControlAnimation fades a fixed group of cached views and sets them GONE at alpha 0, then
 * brings them back once the alpha rises again. The update methods fill the views, likes and
 * comments counters from a DiscoverBean, and updateDescription switches the layout between video
 * and still image.
 */
package com.elberex.discover.screens.details.frame_player

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.visible
import com.elberex.core.toBoolean
import com.elberex.core.toMarkDown
import com.elberex.core.string
import com.elberex.core.color
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.discover.R
import com.elberex.discover.data.beans.DiscoverBean
import com.google.android.exoplayer2.ui.PlayerView
import io.noties.markwon.SpannableBuilder

/**
 * Its only state is the lazily cached view references below; every other method calls findViewById
 * on root on each call, so it acts on whatever views root holds at that moment.
 */
class FramePlayerHelper(val root: View, val activity: Activity) {

    /**
     * Each lazy lookup runs on first access, mostly from the animator's update listener, and its
     * result is then cached. So root must already contain these IDs by that time, and a view that
     * is replaced later is not picked up.
     */
    private val frameVideoCenterControl by lazy { root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control) }
    /**
     * Public because its visibility is also read by the animator, which copies it onto the centre
     * control when that control is brought back from GONE.
     */
    val frameToolbar by lazy { root.findViewById<ElberexToolbar>(R.id.frame_toolbar) }
    private val frameControlsCenter by lazy { root.findViewById<ConstraintLayout>(R.id.frame_controls_center) }
    private val frameCenterButtonFrame by lazy { root.findViewById<FrameLayout>(R.id.frame_center_button_frame) }
    private val frameVideoSeekForward by lazy { root.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward) }
    private val frameVideoSeekPrev by lazy { root.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev) }
    private val frameVideoBuffering by lazy { root.findViewById<FrameLayout>(R.id.frame_video_buffering) }
    private val frameShadow by lazy { root.findViewById<LinearLayout>(R.id.frame_shadow) }
    private val frameVideoBottomControl by lazy { root.findViewById<ConstraintLayout>(R.id.frame_bottom_control) }

    /**
     * Hides the prev shadow first so that only one side's shadow shows at a time; each hide method
     * touches only its own side.
     */
    fun frameShowShadowForward() {
        root.findViewById<View>(R.id.frame_shadow_prev).invisible()
        root.findViewById<View>(R.id.frame_shadow_forward).visible()
    }

    fun frameHideShadowForward() {
        root.findViewById<View>(R.id.frame_shadow_forward).invisible()
    }

    fun frameShowShadowPrev() {
        root.findViewById<View>(R.id.frame_shadow_prev).visible()
        root.findViewById<View>(R.id.frame_shadow_forward).invisible()
    }

    fun frameHideShadowPrev() {
        root.findViewById<View>(R.id.frame_shadow_prev).invisible()
    }

    /**
     * Hides the normal centre buttons inside frame_video_center_control and shows the "_sh" layer
     * with only the prev seek button visible. The centre control itself is made visible first, so
     * the overlay shows even if the controls had faded out.
     */
    fun frameShowButtonPrev() {
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control).visible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<ConstraintLayout>(R.id.frame_controls_center).invisible()
        root.findViewById<ConstraintLayout>(R.id.frame_controls_sh).visible()
        // The direction is set before start so that the animation runs backwards for prev.
        root.findViewById<RewindInfinityView>(R.id.frame_seek_prev_sh).setForward(false)
        // Starts only when idle, so repeated calls while seeking, such as several quick taps, do
        // not restart the running animation.
        if (!root.findViewById<RewindInfinityView>(R.id.frame_seek_prev_sh).isAnimateInProcess()) {
            root.findViewById<RewindInfinityView>(R.id.frame_seek_prev_sh).start()
        }
        root.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev_sh).visible()
        root.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward_sh).invisible()
        root.findViewById<FrameLayout>(R.id.frame_center_button_frame_sh).invisible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<ConstraintLayout>(R.id.frame_video_seek_prev).invisible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<ConstraintLayout>(R.id.frame_video_seek_forward).invisible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<FrameLayout>(R.id.frame_center_button_frame).invisible()
    }

    /**
     * Mirrors frameShowButtonPrev for the forward side; it sets the direction and starts the
     * animation only on frame_seek_forward_sh, and leaves the prev animation view alone.
     */
    fun frameShowButtonForward() {
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control).visible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<ConstraintLayout>(R.id.frame_controls_center).invisible()
        root.findViewById<ConstraintLayout>(R.id.frame_controls_sh).visible()
        root.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev_sh).invisible()
        root.findViewById<RewindInfinityView>(R.id.frame_seek_forward_sh).setForward(true)
        if (!root.findViewById<RewindInfinityView>(R.id.frame_seek_forward_sh).isAnimateInProcess()) {
            root.findViewById<RewindInfinityView>(R.id.frame_seek_forward_sh).start()
        }
        root.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward_sh).visible()
        root.findViewById<FrameLayout>(R.id.frame_center_button_frame_sh).invisible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<ConstraintLayout>(R.id.frame_video_seek_prev).invisible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<ConstraintLayout>(R.id.frame_video_seek_forward).invisible()
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .findViewById<FrameLayout>(R.id.frame_center_button_frame).invisible()
    }

    /**
     * Hides only the prev seek layer; frame_controls_sh and the hidden normal centre buttons stay
     * as the show methods left them.
     */
    fun frameHideButtonPrev() {
        root.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev_sh).invisible()
    }

    fun frameHideButtonForward() {
        root.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward_sh).invisible()
    }

    /**
     * Splits the player width at its midpoint. For a width of 1080, x from 540 to 1080 inclusive
     * gives RIGHT, 0 up to but not including 540 gives LEFT, and a negative x or one past 1080
     * gives CENTER.
     */
    fun frameDetectClickArea(x: Float): ScreenArea {
        return when {
            x in (root.findViewById<PlayerView>(R.id.frame_video_view).width / 2).toFloat()..root.findViewById<PlayerView>(
                R.id.frame_video_view
            ).width.toFloat() -> {
                ScreenArea.RIGHT
            }
            // The midpoint is integer division, so with a width of 1081 it is 540. Because RIGHT
            // is tested first, x = 540.0 goes right and is never matched here.
            x >= 0f && x < root.findViewById<PlayerView>(R.id.frame_video_view).width / 2 -> {
                ScreenArea.LEFT
            }
            else -> ScreenArea.CENTER
        }
    }

    /**
     * Each of these quality, speed and buffering helpers only forwards to the matching method on
     * the bottom bar view.
     */
    fun frameSetSd() {
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control).setSd()
    }

    fun frameSetHd() {
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control).setHd()
    }

    fun frameSetSpeedText(speed: String){
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control).setSpeed(speed)
    }

    fun frameShowQualityToggle(){
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control).showQualityToggle()
    }
    fun frameHideQualityToggle(){
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control).hideQualityToggle()
    }

    fun frameHideBuffering(){
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control).showBuffering(false)
    }
    fun frameShowBuffering(){
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control).showBuffering(true)
    }


    // Fades the player controls; they are hidden once fully transparent and shown again when fading back in
    val frameControlAnimation = ValueAnimator().apply {
        duration = 500
        interpolator = LinearInterpolator()
        // With a single value the animator runs from 0 to that value. The update listener below
        // handles both directions, so the same animator can fade in or out.
        setFloatValues(1f)
        addUpdateListener { updatedAnimation ->
            val alphaValue = updatedAnimation.animatedValue as Float
            frameVideoCenterControl.alpha = alphaValue
            frameShadow.alpha = alphaValue
            frameControlsCenter.alpha = alphaValue
            frameCenterButtonFrame.alpha = alphaValue
            frameVideoSeekForward.alpha = alphaValue
            frameVideoSeekPrev.alpha = alphaValue
            frameVideoBottomControl.alpha = alphaValue

            // Exact comparison works because the final frame delivers the end value unchanged.
            // Once the controls are GONE, the buffering view gets full alpha, so it shows only
            // while the controls are hidden.
            if (alphaValue == 0f) {
                frameVideoCenterControl.gone()
                frameShadow.gone()
                frameControlsCenter.gone()
                frameCenterButtonFrame.gone()
                frameVideoSeekForward.gone()
                frameVideoSeekPrev.gone()
                frameVideoBottomControl.gone()

                frameVideoBuffering.alpha = 1f
            } else if (frameVideoCenterControl.visibility == View.GONE) {
                // The centre control takes the toolbar's visibility rather than plain VISIBLE, so
                // it stays hidden whenever the toolbar is. This branch runs only on the first
                // non-zero frame after being GONE, not on every frame.
                frameVideoCenterControl.visibility = frameToolbar.visibility
                frameShadow.visible()
                frameControlsCenter.visible()
                frameCenterButtonFrame.visible()
                frameVideoSeekForward.visible()
                frameVideoSeekPrev.visible()
                frameVideoBottomControl.visible()

                // Hides the buffering view whenever the controls come back, which is the reverse
                // of the step taken at alpha 0.
                frameVideoBuffering.alpha = 0f

            }
        }
    }

    /**
     * Shows only the centre and bottom controls and leaves the shadow as it was. Only visibility
     * changes; alpha stays at whatever the animator last set.
     */
    fun frameVisibleControls(){
        frameVideoCenterControl.visible()
        frameVideoBottomControl.visible()
    }

    fun frameShowControlsWithoutAnim(){
        frameVideoCenterControl.visible()
        frameVideoBottomControl.visible()
        frameShadow.visible()
    }

    /**
     * Uses INVISIBLE, unlike the animator's GONE, so the hidden views keep their space in the
     * layout.
     */
    fun frameHideControlsWithoutAnim(){
        frameVideoCenterControl.invisible()
        frameVideoBottomControl.invisible()
        frameShadow.invisible()
    }





    /**
     * An unviewed bean shows one more than its stored count, which includes the current view. For
     * example, views 10 with isViewed false shows "11". A null bean still makes the view visible
     * but leaves its text unchanged.
     */
    fun updateViews(bean: DiscoverBean?) {
        root.findViewById<AppCompatTextView>(R.id.frame_views).visible()
        if (bean != null) {
            if (bean.isViewed) {
                root.findViewById<AppCompatTextView>(R.id.frame_views).text = bean.views.toString()
            } else {
                root.findViewById<AppCompatTextView>(R.id.frame_views).text =
                    (bean.views + 1).toString()
            }
        }
    }

    /**
     * A liked bean shows its count, even "0", in the wrong colour and as selected. A bean that is
     * not liked shows its count in mediumEmphasis, or empty text when likes is 0 or less. A null
     * bean only makes the view visible.
     */
    fun updateLikes(bean: DiscoverBean?) {
        root.findViewById<AppCompatTextView>(R.id.frame_likes).visible()
        if (bean != null) {
            val likes = bean.likes
            if (bean.isLiked) {
                root.findViewById<AppCompatTextView>(R.id.frame_likes).isSelected = true
                root.findViewById<AppCompatTextView>(R.id.frame_likes).text = bean.likes.toString()
                root.findViewById<AppCompatTextView>(R.id.frame_likes).setTextColor(
                    root.context.resources.getColor(
                        R.color.wrong
                    )
                )
            } else {
                if (likes > 0) {
                    root.findViewById<AppCompatTextView>(R.id.frame_likes).isSelected = false
                    root.findViewById<AppCompatTextView>(R.id.frame_likes).text =
                        bean.likes.toString()
                    root.findViewById<AppCompatTextView>(R.id.frame_likes).setTextColor(
                        root.context.resources.getColor(
                            R.color.mediumEmphasis
                        )
                    )
                } else {
                    root.findViewById<AppCompatTextView>(R.id.frame_likes).isSelected = false
                    root.findViewById<AppCompatTextView>(R.id.frame_likes).text = ""
                    root.findViewById<AppCompatTextView>(R.id.frame_likes).setTextColor(
                        root.context.resources.getColor(
                            R.color.mediumEmphasis
                        )
                    )
                }
            }
        }
    }

    fun updateComment(bean: DiscoverBean?) {
        // Returns the count of comments that are not new, or the discuss text when there are
        // neither old nor new comments. It returns null when commenting is off, or when every
        // comment is new.
        fun getCommentCounterString(discoverBean: DiscoverBean): String? {
            with(discoverBean) {
                return if (allowCommenting) {
                    // This local shadows the bean's countComments. For example, 5 comments with 2
                    // new gives 3 here.
                    val countComments = countComments - countNewComments
                    val countCommentsStr: String? = if (countComments > 0) {
                        countComments.toString()
                    } else {
                        null
                    }

                    // With 2 comments that are both new, the count is 0 and the takeIf fails, so
                    // the result is null. The caller then shows only the appended " + 2".
                    countCommentsStr ?: root.context.string(R.string.common_discuss_text).takeIf { countNewComments == 0 }
                } else {
                    null
                }
            }
        }

        if (bean != null) {
            if (bean.allowCommenting) {
                root.findViewById<AppCompatTextView>(R.id.frame_comments).visibility = View.VISIBLE
                root.findViewById<AppCompatTextView>(R.id.frame_comments).isSelected = bean.isCommented.toBoolean()
                // A null counter becomes empty text, so the new-comment suffix can stand alone.
                val newCounterString = getCommentCounterString(bean).orEmpty()

                var builder = SpannableBuilder(newCounterString)
                // The span colours only the appended part. For example, 5 comments with 2 new end
                // up as "3 + 2", with " + 2" in the notStarted colour.
                if (bean.countNewComments > 0) {
                    builder = builder.append(
                        " + ${bean.countNewComments}",
                        ForegroundColorSpan(root.context.color(R.color.notStarted))
                    )
                }
                root.findViewById<AppCompatTextView>(R.id.frame_comments).text =
                    builder.spannableStringBuilder()
            } else {
                // The comments counter is removed from the layout when commenting is off, and
                // likewise below when there is no bean.
                root.findViewById<AppCompatTextView>(R.id.frame_comments).visibility = View.GONE
            }
        } else {
            root.findViewById<AppCompatTextView>(R.id.frame_comments).visibility = View.GONE
        }
    }

    /**
     * A null description leaves the previous description text in place. isVideo swaps the video
     * layout for the image and divider, and the image is loaded only in the non-video case.
     */
    fun updateDescription(material: DiscoverBean, isVideo: Boolean) {
        root.findViewById<TextView>(R.id.frame_name).text = material.name
        material.description?.let {
            root.findViewById<TextView>(R.id.frame_description).toMarkDown(it)
        }
        if (isVideo) {
            root.findViewById<ElberexImageView>(R.id.frame_material_image).gone()
            root.findViewById<View>(R.id.divider).gone()
            root.findViewById<ConstraintLayout>(R.id.frame_video_layout).visible()
        } else {
            root.findViewById<ElberexImageView>(R.id.frame_material_image).visible()
            root.findViewById<View>(R.id.divider).visible()
            root.findViewById<ConstraintLayout>(R.id.frame_video_layout).gone()
            root.findViewById<ElberexImageView>(R.id.frame_material_image).setImage(material.image)
        }
    }


}
