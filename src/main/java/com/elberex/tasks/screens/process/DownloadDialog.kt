/*
 * Builds and shows a non-cancelable sending dialog whose content comes from the dialog_download
 * layout. Invoking the companion like a constructor returns the dialog already shown, so callers
 * can update or dismiss it later.
 */
package com.elberex.tasks.screens.process

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elberex.core.string
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.dialog_download.view.*

class DownloadDialog {
    companion object {
        operator fun invoke(
            context: Context,
            onCancelClick: () -> Unit
        ): AlertDialog {
            @SuppressLint("InflateParams") val view =
                View.inflate(context, R.layout.dialog_download, null)
            val dialog = MaterialAlertDialogBuilder(context).apply {
                setTitle(R.string.common_sending_title)
                setView(view)
                // Back presses and outside taps are ignored, so the cancel button is the only
                // user-facing way to close it.
                setCancelable(false)
                setNegativeButton(context.string(R.string.common_cancel_button)) { dialog, _ ->
                    onCancelClick()
                    dialog.dismiss()
                    // After dismissal, the upload text and progress bar are reset to empty and
                    // zero.
                    view.upload_text.text = ""
                    view.upload_progress.progress = 0
                }
            }.show()
            return dialog
        }
    }
}
