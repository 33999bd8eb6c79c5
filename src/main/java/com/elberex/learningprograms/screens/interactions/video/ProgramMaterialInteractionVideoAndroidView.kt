/*
 * Shows the end-of-video dialog for a program material interaction on top of an ExoPlayer-based
 * video view. The dialog cannot be cancelled by back press or outside touch; its continue button
 * reports to the presenter and then dismisses it. On tablets the dialog width is narrowed after it
 * is shown.
 */
package com.elberex.learningprograms.screens.interactions.video

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class ProgramMaterialInteractionVideoAndroidView @Inject constructor(
    @param:IsTablet val isTablet: Boolean
) : ExoPlayerVideoView<ProgramMaterialInteractionVideoAndroidView, ProgramMaterialInteractionVideoPresenter>() {

    fun showVideoEndDialog() {
        val dialogBuilder = MaterialAlertDialogBuilder(context)
        val view =
            View.inflate(context, R.layout.dialog_interaction_video_end, null)
        // Not cancelable, so the continue button is how this code closes the dialog.
        dialogBuilder.setView(view).setCancelable(false)
        val dialog = dialogBuilder.show()
        if (isTablet) {
            resizeDialog(dialog)
        }
        val title = view.findViewById<TextView>(R.id.title)
        title.text = getTitle()

        view.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onDialogContinueClick()
            dialog.dismiss()
        }

    }

    private fun resizeDialog(dialog: Dialog) {
        val lp = WindowManager.LayoutParams()
        // Width is the smaller of screen width and the dialog_alert dimension, e.g. a 1200 px
        // screen with an 800 px dimension gives 800 px, while a 600 px screen keeps 600.
        val minSpace = minOf(
            context.resources.displayMetrics.widthPixels,
            context.resources.getDimensionPixelSize(R.dimen.dialog_alert)
        )
        val window = dialog.window
        window?.let {
            // Copying the current attributes first keeps every other window setting and changes
            // only the width.
            lp.copyFrom(it.attributes)
            lp.width = minSpace
            it.attributes = lp
        }
    }
}
