/*
 * Shows the program video screen on top of the ExoPlayer base view. It binds the bottom control
 * bar and the player's TextureView, handles the toolbar items for interactions and screenshots,
 * and shows modal interaction popups. User actions go to the presenter: menu taps, popup buttons
 * and screenshot bitmaps. The public show and hide methods, toasts and setMarkers change the UI on
 * request. Toolbar items are stored in prepareMenu, so their show and hide methods do nothing
 * until the menu exists. On tablets, popups are made narrower after they are shown.
 */
package com.elberex.learningprograms.screens.video

import android.Manifest
import android.app.Dialog
import android.view.Menu
import android.view.MenuItem
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import com.elberex.core.quantityString
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.utils.StringUtils
import com.elberex.learning_programs.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tbruyelle.rxpermissions2.RxPermissions
import javax.inject.Inject
import kotlin.math.min

class ProgramVideoAndroidView @Inject constructor(
    @IsTablet val isTablet: Boolean
) : ExoPlayerVideoView<ProgramVideoAndroidView, ProgramVideoPresenter>() {

    private lateinit var videoControlBottomBar: PlayerControlBottomBarView
    private lateinit var videoPlayer: PlayerView
    private lateinit var textureView: TextureView

    private var interactionsMenu: MenuItem? = null
    private var screenShootButton: MenuItem? = null

    override fun bindView(view: View) {
        super.bindView(view)
        videoControlBottomBar = view.findViewById(R.id.video_bottom_control)
        videoPlayer = view.findViewById(R.id.video_view)

        // The player renders into a TextureView inside its content frame; it is used for screenshots
        val exoContentFrame = view.findViewById<FrameLayout>(R.id.exo_content_frame)
        // bindView must run before the screenshot item is picked, because textureView is lateinit
        // and its bitmap supplies the screenshot pixels.
        exoContentFrame.children.find { it is TextureView }.let {
            textureView = it as TextureView
        }
    }

    fun showSavedScreenshotToast() {
        Toast.makeText(context, context.getString(R.string.learn_save_screens_alert_text), Toast.LENGTH_SHORT).show()
    }

    fun showTrainingNotFinishedToast() {
        Toast.makeText(context, R.string.learn_fin_test_not_fin_err_alert_text, Toast.LENGTH_LONG).show()
    }

    /**
     * Items are read from the toolbar's menu, not from the menu passed in. If an id is missing,
     * its field stays null and its show and hide calls do nothing.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        interactionsMenu = toolbar.menu?.findItem(R.id.show_menu)
        screenShootButton = toolbar.menu?.findItem(R.id.screenshot)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_video_interactions

    /**
     * Returns true for every item, including ids it does not handle.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.show_menu) {
            presenter.onShowMenuClick()
        } else if (item.itemId == R.id.screenshot) {
            // If storage permission is already granted, the frame is captured at once. Otherwise
            // the frame is captured only after the user grants it, so the bitmap shows whatever
            // frame is on screen at that moment. If the user refuses, nothing happens.
            val rxPermissions = RxPermissions(activity)
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                presenter.saveScreenshot(textureView.bitmap)
            } else {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { hasPermission ->
                    if (hasPermission) {
                        presenter.saveScreenshot(textureView.bitmap)
                    }
                }
            }
        }
        return true
    }

    fun hideScreenshootButton() {
        screenShootButton?.setVisible(false)
    }

    fun showScreenshootButton() {
        screenShootButton?.setVisible(true)
    }

    /**
     * The error view stays visible and the title keeps its layout text unless interactionTitle is
     * not empty. Because the dialog cannot be cancelled, only watch or skip closes it. Watch
     * passes type "video" and skip passes null.
     */
    fun showVideoPopup(
        interactionTitle: String,
        interactionId: Int
    ) {
        val dialog = MaterialAlertDialogBuilder(context)
        val view = View.inflate(context, R.layout.dialog_popup_video_alert, null)
        val error = view.findViewById<View>(R.id.error)
        val title = view.findViewById<TextView>(R.id.title)
        if (!StringUtils.isEmpty(interactionTitle)) {
            error.visibility = View.GONE
            title.text = interactionTitle
        }
        dialog.setView(view)
            .setCancelable(false)
        val dialogForAction = dialog.show()

        if (isTablet) {
            resizeDialog(dialogForAction)
        }

        view.findViewById<View>(R.id.watch).setOnClickListener {
            presenter.onStartInteraction(interactionId, "video")
            dialogForAction.dismiss()
        }
        view.findViewById<View>(R.id.skip).setOnClickListener {
            presenter.onStartInteraction(interactionId,null)
            dialogForAction.dismiss()
        }
    }

    /**
     * Only the start button closes this dialog, and it passes the caller's type on unchanged.
     */
    fun showThinkPopup(interactionId: Int, type: String?, scores: Int) {
        val dialog = MaterialAlertDialogBuilder(context)
        val view = View.inflate(context, R.layout.dialog_popup_think, null)
        dialog.setView(view)
            .setCancelable(false)
        val dialogForAction = dialog.show()

        if (isTablet) {
            resizeDialog(dialogForAction)
        }

        // The points line appears only for a positive score. For example, 3 picks the plural for 3
        // and puts 3 into the text.
        if (scores > 0) {
            val scoreText = view.findViewById<TextView>(R.id.scores_text)
            scoreText.visibility = View.VISIBLE
            scoreText.text = quantityString(context, R.plurals.learn_points_for_interactive_text, scores, scores)
        }
        view.findViewById<View>(R.id.start).setOnClickListener {
            presenter.onStartInteraction(interactionId, type)
            dialogForAction.dismiss()
        }
    }

    /**
     * The width is the smaller of the screen width and the dialog_alert dimension. For example, an
     * 800px screen with a 1000px dimension gives 800. The current attributes are copied first so
     * only the width changes.
     */
    fun resizeDialog(dialog: Dialog) {
        val lp = WindowManager.LayoutParams()
        val size = min(context.resources.displayMetrics.widthPixels, context.resources.getDimensionPixelSize(R.dimen.dialog_alert))
        val window: Window? = dialog.window
        if (window != null) {
            lp.copyFrom(dialog.window?.attributes)
            lp.width = size
            window.attributes = lp
        }
    }

    /**
     * Clearing first means each call replaces the markers instead of adding to them. An empty list
     * removes them all.
     */
    fun setMarkers(timeMsList: List<Long>) {
        videoControlBottomBar.clearMarkers()
        timeMsList.forEach {
            videoControlBottomBar.addMarker(it)
        }
    }

    /**
     * Finds the item again by id in the current toolbar menu. This does nothing if prepareMenu has
     * not run or the item is gone.
     */
    fun hideMenuInteractions() {
        interactionsMenu?.let {
            val item = toolbar.menu.findItem(it.itemId)
            if (item != null) item.isVisible = false
        }
    }

    fun showMenuInteractions() {
        interactionsMenu?.let {
            val item = toolbar.menu.findItem(it.itemId)
            if (item != null) item.isVisible = true
        }
    }
}
