/*
 * Drives the training-video screen on top of an ExoPlayer base view, and forwards menu taps and
 * popup choices to the presenter. bindView wires up the player, its texture surface and the bottom
 * control bar, so it must run before screenshots or markers are used. Screenshots are grabbed from
 * that TextureView's current bitmap once write-storage permission is held. Interaction popups are
 * non-cancelable dialogs, narrowed on tablets. Menu items are cached in prepareMenu, so the show
 * and hide calls do nothing before it runs.
 */
package com.elberex.learn.screens.training_video_screen

import android.Manifest
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.ThrottleFirstClickListener
import com.elberex.learn.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tbruyelle.rxpermissions2.RxPermissions

import javax.inject.Inject

import kotlin.math.min

class TrainingVideoAndroidView @Inject constructor(
    @param:IsTablet private val isTablet: Boolean
) : ExoPlayerVideoView<TrainingVideoAndroidView, TrainingVideoPresenter>() {

    private var interactionsMenuItem: MenuItem? = null
    private var screenshotMenuItem: MenuItem? = null
    private var videoPopup : Dialog? = null
    private lateinit var videoPlayer: PlayerView
    private lateinit var textureView : TextureView

    private lateinit var videoControlBottomBar: PlayerControlBottomBarView

    private val onInteractionsListClickListener: View.OnClickListener = ThrottleFirstClickListener { presenter.onShowMenuClick() }


    override fun bindView(view: View) {
        super.bindView(view)
        videoControlBottomBar = view.findViewById(R.id.video_bottom_control)
        videoPlayer = view.findViewById(R.id.video_view)
        // The player renders into a TextureView inside its content frame; it is needed for screenshots
        textureView = view.findViewById<FrameLayout>(R.id.exo_content_frame).let {
            // Yields the first TextureView child. getChildAt returns null past the last index, and
            // the is-check skips that null.
            for (i in 0..it.childCount){
                val child = it.getChildAt(i)
                if (child is TextureView){
                    return@let child
                }
            }
            return@let null
        } as TextureView
    }


    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // The items are read from the toolbar's menu, not from the menu argument.
        interactionsMenuItem = toolbar.menu?.findItem(R.id.show_menu)
        screenshotMenuItem = toolbar.menu?.findItem(R.id.screenshot)

    }

    fun showSavedScreenshotToast(){
        Toast.makeText(context,
            context.getString(R.string.learn_save_screens_alert_text),
            Toast.LENGTH_SHORT).show()
    }



    override fun getMenuResourceId(): Int = R.menu.menu_training_video

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.show_menu) {
            onInteractionsListClickListener.onClick(item.actionView)
        } else if (item.itemId == R.id.screenshot) {
            // If permission is already held, the frame is captured at once. Otherwise it is
            // captured only after the user allows it, and a denial does nothing.
            val rxPermissions = RxPermissions(activity)
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                presenter.saveScreenshot(textureView.bitmap)
            } else { rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { allow ->
                if (allow)
                    // The bitmap is read when permission arrives, so it shows the frame at that
                    // moment, not at the tap.
                    presenter.saveScreenshot(textureView.bitmap)
            } }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    fun showVideoPopup(interactionTitle: String, interactionId: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.screen_interaction_popup_video_alert, null)
        val error: View = view.findViewById(R.id.error)
        val title: TextView = view.findViewById(R.id.title)
        // An empty title leaves the error view visible and the title text as inflated.
        if (!StringUtils.isEmpty(interactionTitle)) {
            error.visibility = View.GONE
            title.text = interactionTitle
        }
        view.findViewById<View>(R.id.watch).setOnClickListener {
            // Watching passes type "video", while skipping passes null, so the presenter can tell
            // the two choices apart.
            presenter.onStartInteraction(interactionId, "video")
            videoPopup?.dismiss()
        }
        view.findViewById<View>(R.id.skip).setOnClickListener {
            presenter.onStartInteraction(interactionId, null)
            videoPopup?.dismiss()
        }


        // The dialog is non-cancelable, so only the watch or skip buttons close it. Those buttons
        // dismiss it through videoPopup, which is assigned below.
        val popup = MaterialAlertDialogBuilder(context)
                .setCancelable(false)
                .setView(view)
                .show()
        if (isTablet) resizeDialog(popup)

        videoPopup = popup
    }

    private fun resizeDialog(dialog: Dialog) {
        val lp = WindowManager.LayoutParams()
        val display = context.resources.displayMetrics
        val width = display.widthPixels
        val defaultValue = context.resources.getDimensionPixelSize(R.dimen.training_video_popup)
        // The width is capped at the screen width. For example, a 1200px screen with an 800px
        // dimen gives 800, and a 600px screen gives 600.
        val dialogWindowWidth = min(width, defaultValue)

        val window: Window? = dialog.window
        if (window != null) {
            // Copying the current attributes keeps everything except the width.
            lp.copyFrom(window.attributes)
            lp.width = dialogWindowWidth
            window.attributes = lp
        }
    }

    fun setMarkers(timeMsList: List<Long>) {
        // Clearing first stops repeated calls from stacking duplicate markers.
        videoControlBottomBar.clearMarkers()
        for (item in timeMsList) {
            videoControlBottomBar.addMarker(item)
        }
    }

    fun hideMenuInteractions() {
        // The item is re-fetched by id from the toolbar's current menu, and nothing happens if
        // that menu lacks it.
        interactionsMenuItem?.let { it.itemId.let { id -> toolbar.menu.findItem(id) }?.isVisible = false }
    }

    fun showMenuInteractions() {
        interactionsMenuItem?.let { it.itemId.let { id -> toolbar.menu.findItem(id) }?.isVisible = true }
    }

    /**
     * Exposes the injected tablet flag to callers outside the view.
     */
    fun isTablet(): Boolean = isTablet

    fun showScreenshotButton(){
        screenshotMenuItem?.isVisible = true
    }

    fun hideScreenshotButton(){
        screenshotMenuItem?.isVisible = false
    }

    fun showThinkPopup(interactionId: Int, type: String?, scores: Int) {
        val builder = MaterialAlertDialogBuilder(context)
        val view = View.inflate(context, R.layout.dialog_popup_think, null)
        builder.setView(view).setCancelable(false)
        val popup = builder.show()
        if (isTablet) resizeDialog(popup)
        // Zero or negative scores leave the scores text hidden. Otherwise scores serves as both
        // the plural count and the format argument.
        if (scores > 0) {
            val scoresText: TextView = view.findViewById(R.id.scores_text)
            scoresText.visibility = View.VISIBLE
            scoresText.text = context.quantityString(R.plurals.learn_points_for_interactive_text, scores, scores)
        }
        // This dialog is held only locally, so unlike the video popup it can be closed only by its
        // own start button.
        view.findViewById<View>(R.id.start).setOnClickListener {
            presenter.onStartInteraction(interactionId, type)
            popup.dismiss()
        }
    }

}
