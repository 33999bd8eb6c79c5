/*
 * Drives the full-screen video player's controls inside one root view by switching views between
 * visible, invisible and gone and by fading them with two animators. Views are found under root,
 * either once through lazy properties or again on every call. During a seek gesture the normal
 * center buttons give way to a matching "_sh" set of seek overlays, and the show methods keep only
 * one of the prev and forward overlays or shadows on screen. controlAnimation fades the whole
 * control layer and collapses it at zero, while animationAppearance brings in the full-screen
 * content.
 */
package com.elberex.discover.screens.details.full_screen_player

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.visible
import com.elberex.discover.R

class FullScreenPlayerHelper(val root: View, val activity: Activity) {

    /**
     * Each lazy property looks its view up on first access and reuses it afterwards. The toolbar
     * id comes from the core module's resources, and the rest come from this module's R.
     */
    val toolbar: ElberexToolbar by lazy { root.findViewById<ElberexToolbar>(com.elberex.core.R.id.video_top_bar) }
    private val videoSeekPrev: ConstraintLayout by lazy { root.findViewById<ConstraintLayout>(R.id.video_seek_prev) }
    private val videoSeekForward: ConstraintLayout by lazy { root.findViewById<ConstraintLayout>(R.id.video_seek_forward) }
    private val videoCenterControl: PlayerControlCenterBarView by lazy { root.findViewById<PlayerControlCenterBarView>(R.id.video_center_control) }
    private val shadow: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.shadow) }
    private val controlsCenter: ConstraintLayout by lazy { root.findViewById<ConstraintLayout>(R.id.controls_center) }
    private val centerButtonFrame: FrameLayout by lazy { root.findViewById<FrameLayout>(R.id.center_button_frame) }
    private val videoBuffering: FrameLayout by lazy { root.findViewById<FrameLayout>(R.id.video_buffering) }
    private val videoBottomBar: PlayerControlBottomBarView by lazy { root.findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control) }

    /**
     * Unlike showControlsWithoutAnim, this leaves the shadow as it is.
     */
    fun visibleControls() {
        toolbar.visible()
        videoCenterControl.visible()
        videoBottomBar.visible()
    }

    /**
     * Hides the prev shadow first, so only the forward side's shadow ends up visible.
     */
    fun showShadowForward() {
        root.findViewById<View>(R.id.shadow_prev).invisible()

        root.findViewById<View>(R.id.shadow_forward).visible()
    }

    fun hideShadowForward() {
        root.findViewById<View>(R.id.shadow_forward).invisible()
    }

    fun showShadowPrev() {
        root.findViewById<View>(R.id.shadow_prev).visible()

        root.findViewById<View>(R.id.shadow_forward).invisible()
    }

    fun hideShadowPrev() {
        root.findViewById<View>(R.id.shadow_prev).invisible()
    }

    /**
     * Swaps the normal center controls for the "_sh" overlay group with only the prev overlay
     * showing. start() runs only when no animation is already running, so repeated taps during a
     * rewind do not restart it.
     */
    fun showButtonPrev() {
        videoCenterControl.visible()
        controlsCenter.invisible()
        root.findViewById<ConstraintLayout>(R.id.controls_sh).visible()

        root.findViewById<RewindInfinityView>(R.id.seek_prev_sh).setForward(false)
        if (!root.findViewById<RewindInfinityView>(R.id.seek_prev_sh).isAnimateInProcess()) {
            root.findViewById<RewindInfinityView>(R.id.seek_prev_sh).start()
        }
        root.findViewById<ConstraintLayout>(R.id.video_seek_prev_sh).visible()
        root.findViewById<ConstraintLayout>(R.id.video_seek_forward_sh).invisible()
        root.findViewById<FrameLayout>(R.id.center_button_frame_sh).invisible()

        videoSeekPrev.invisible()
        videoSeekForward.invisible()
        centerButtonFrame.invisible()
    }

    /**
     * Mirror of showButtonPrev for the forward direction, hiding the prev overlay before showing
     * the forward one.
     */
    fun showButtonForward() {
        videoCenterControl.visible()
        controlsCenter.invisible()
        root.findViewById<ConstraintLayout>(R.id.controls_sh).visible()

        root.findViewById<ConstraintLayout>(R.id.video_seek_prev_sh).invisible()

        root.findViewById<RewindInfinityView>(R.id.seek_forward_sh).setForward(true)
        if (!root.findViewById<RewindInfinityView>(R.id.seek_forward_sh).isAnimateInProcess()) {
            root.findViewById<RewindInfinityView>(R.id.seek_forward_sh).start()
        }

        root.findViewById<ConstraintLayout>(R.id.video_seek_forward_sh).visible()

        root.findViewById<FrameLayout>(R.id.center_button_frame_sh).invisible()

        videoSeekPrev.invisible()
        videoSeekForward.invisible()
        centerButtonFrame.invisible()
    }

    /**
     * Hides only the prev overlay; controls_sh and controlsCenter keep whatever state
     * showButtonPrev left them in.
     */
    fun hideButtonPrev() {
        root.findViewById<ConstraintLayout>(R.id.video_seek_prev_sh).invisible()
    }

    fun hideButtonForward() {
        root.findViewById<ConstraintLayout>(R.id.video_seek_forward_sh).invisible()
    }

    /**
     * Splits a tap into three zones around the middle. For example, a display width of 600 pixels
     * and a root.width of 600 give a margin of 100, so x from 400 to 600 is RIGHT, x from 0
     * to 200 is LEFT, and anything else, including out-of-range x, is CENTER.
     */
    fun detectClickArea(x: Float): ScreenArea {
        // The zones are centered on the display width, but the margin comes from root.width, so
        // the two can differ when root does not fill the display.
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x.toFloat()

        return when {
            // root.width / 6 is integer division, so a width of 605 still gives a margin of 100.
            // RIGHT is tested first, so when root has no width yet the margin is 0 and the exact
            // middle counts as RIGHT.
            x >= width / 2 + root.width / 6 && x <= width -> ScreenArea.RIGHT
            x >= 0f && x <= width / 2f - root.width / 6 -> ScreenArea.LEFT
            else -> ScreenArea.CENTER
        }
    }

    /**
     * invisible keeps each view's layout space, while the fade in controlAnimation uses gone.
     */
    fun hideControlsWithoutAnim(){
        toolbar.invisible()
        videoCenterControl.invisible()
        videoBottomBar.invisible()
        shadow.invisible()
    }

    fun showControlsWithoutAnim(){
        toolbar.visible()
        videoCenterControl.visible()
        videoBottomBar.visible()
        shadow.visible()
    }

    fun setSd(){
        videoBottomBar.setSd()
    }

    fun setHd(){
        videoBottomBar.setHd()
    }

    fun setSpeedText(speed : String){
        videoBottomBar.setSpeed(speed)
    }

    fun showQualityToggle(){
        videoBottomBar.showQualityToggle()
    }

    fun hideQualityToggle(){
        videoBottomBar.hideQualityToggle()
    }

    /**
     * The update listener copies one alpha onto every control on each frame. Only a value of
     * exactly 0f collapses the views to gone and sets the buffering view's alpha to 1. Any other
     * value while videoCenterControl is gone makes everything visible again on the first frame and
     * sets the buffering view's alpha to 0. As a result, the buffering indicator shows only while
     * the controls are collapsed.
     */
    val controlAnimation: ValueAnimator =
        ValueAnimator().apply {
            duration = 500

            interpolator = LinearInterpolator()
            // A single value sets only where the animation ends, so hiding to gone needs values
            // that reach 0f.
            setFloatValues(1f)
            addUpdateListener {
                val value = it.animatedValue as Float
                toolbar.alpha = value
                videoCenterControl.alpha = value
                videoBottomBar.alpha = value
                shadow.alpha = value
                controlsCenter.alpha = value
                centerButtonFrame.alpha = value
                videoSeekForward.alpha = value
                videoSeekPrev.alpha = value
                if (value == 0f) {
                    toolbar.gone()
                    videoCenterControl.gone()
                    videoBottomBar.gone()
                    shadow.gone()
                    controlsCenter.gone()
                    centerButtonFrame.gone()
                    videoSeekForward.gone()
                    videoSeekPrev.gone()
                    videoBuffering.alpha = 1F
                }else if (videoCenterControl.visibility == View.GONE){
                    toolbar.visible()
                    // Copies the toolbar's visibility, which the line above has just set to
                    // visible.
                    videoCenterControl.visibility = toolbar.visibility
                    videoBottomBar.visible()
                    shadow.visible()
                    controlsCenter.visible()
                    centerButtonFrame.visible()
                    videoSeekForward.visible()
                    videoSeekPrev.visible()
                    videoBuffering.alpha = 0F
                }
            }
        }

    /**
     * Fades full_video_content from 0 to 1 over 350 ms and keeps shadow_transition visible on
     * every frame. On the final frame, at exactly 1f, it shows full_video_content, removes
     * frame_video_content and drops the transition shadow. These views are looked up again on each
     * frame.
     */
    val animationAppearance: ValueAnimator =
        ValueAnimator.ofFloat(0F, 1f).apply {
            duration = 350
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float

                root.findViewById<FrameLayout>(R.id.full_video_content).alpha = value

                root.findViewById<View>(R.id.shadow_transition).visible()

                if (value == 1f) {
                    root.findViewById<FrameLayout>(R.id.full_video_content).visible()
                    root.findViewById<LinearLayout>(R.id.frame_video_content).gone()
                    root.findViewById<View>(R.id.shadow_transition).gone()
                }
            }
        }
}
