/*
 * Extends the ExoPlayer video view with an end-of-video dialog. The dialog shows the title and
 * waits for a single continue action. That action is forwarded to the presenter before the dialog
 * closes. On tablets the dialog width is capped after it is shown.
 */
package com.elberex.learn.screens.interaction.video

import android.app.Dialog
import android.view.View
import android.widget.TextView
import android.view.WindowManager
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.learn.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.math.min

import javax.inject.Inject

class InteractionVideoAndroidView @Inject constructor(
   @IsTablet val isTablet: Boolean
): ExoPlayerVideoView<InteractionVideoAndroidView, InteractionVideoPresenter>() {

    fun showVideoEndDialog() {
        val builder = MaterialAlertDialogBuilder(context)
        val view = View.inflate(context, R.layout.dialog_interaction_video_end, null)
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it,
        // so the continue button is the only way out.
        builder.setView(view).setCancelable(false)

        val dialog = builder.show()

        // The resize runs after show(), so it changes the attributes of the dialog's window as it
        // is displayed.
        if (isTablet)
            resizeDialog(dialog)

        val titleView = view.findViewById<TextView>(R.id.title)
        titleView.text = title

        val continueTraining = view.findViewById<View>(R.id.continue_training)
        // The presenter is notified first and the dialog is dismissed second.
        continueTraining.setThrottleFirstClickListener {
            presenter.onDialogContinueClick()
            dialog.dismiss()
        }
    }

    private fun resizeDialog(dialog: Dialog) {
        val params = WindowManager.LayoutParams()
        var width = context.resources.displayMetrics.widthPixels
        // Width is the smaller of screen width and R.dimen.dialog_alert, e.g. a screen of 1600px
        // and a dimension of 600px gives 600px.
        width = min(
            width,
            context.resources.getDimensionPixelSize(R.dimen.dialog_alert)
        )
        // If the dialog has no window, nothing is resized.
        dialog.window?.let {
            params.copyFrom(it.attributes)
            params.width = width
            it.attributes = params
        }
    }

}
