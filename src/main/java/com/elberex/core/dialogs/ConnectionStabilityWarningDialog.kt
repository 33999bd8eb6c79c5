/*
 * Builds and shows a warning that the material needs a good connection online and can be
 * downloaded for offline use. Both overloads end in the size-taking one: the open button is always
 * present, and whether a download button appears depends on whether a size is given. Every button
 * dismisses the dialog and then reports one of the companion constants to the single listener, so
 * callers branch on those constants rather than on which physical button was pressed.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.elberex.core.R
import com.elberex.core.enableMultilineTitle
import com.elberex.core.string
import com.elberex.core.utils.FileSizeUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConnectionStabilityWarningDialog {
    companion object {
        /**
         * The constants reuse the DialogInterface button ids, but the id reported does not always
         * match the button pressed (see the no-size branch).
         */
        const val ON_OPEN_CLICK = DialogInterface.BUTTON_POSITIVE
        const val ON_DOWNLOAD_CLICK = DialogInterface.BUTTON_NEGATIVE
        const val ON_CANCEL_CLICK = DialogInterface.BUTTON_NEUTRAL

        /**
         * Passes a null size, so the dialog offers only open and cancel.
         */
        operator fun invoke(
            context: Context,
            onClickListener: (Int) -> Unit
        ): AlertDialog = invoke(context, null, onClickListener)

        operator fun invoke(
            context: Context,
            sizeBytes: Long?,
            onClickListener: (Int) -> Unit
        ): AlertDialog {
            val builder = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.common_to_pass_online_you_need_good_internet_text)
                .setMessage(R.string.common_to_pass_offline_download_material_text)
                .setPositiveButton(R.string.common_open_online_button) { dialog, _ ->
                    dialog.dismiss()
                    onClickListener(ON_OPEN_CLICK)
                }
            // with a known size the user may download first, otherwise only cancel is offered
            if (sizeBytes != null) {
                // The label is the download text, a space, then the readable size of sizeBytes as
                // formatted by FileSizeUtils.
                builder.setNegativeButton(
                    "${context.string(R.string.common_download_first_no_file_size_button)} ${
                        FileSizeUtils.readableFileSize(sizeBytes)
                    }"
                )
                { dialog, _ ->
                    dialog.dismiss()
                    onClickListener(ON_DOWNLOAD_CLICK)
                }.setNeutralButton(context.string(R.string.common_cancel_button))
                { dialog, _ ->
                    dialog.dismiss()
                    onClickListener(ON_CANCEL_CLICK)
                }
            } else {
                // Cancel sits on the negative button here, yet the listener still receives
                // ON_CANCEL_CLICK (BUTTON_NEUTRAL), not BUTTON_NEGATIVE.
                builder.setNegativeButton(context.string(R.string.common_cancel_button)) { dialog, _ ->
                    dialog.dismiss()
                    onClickListener(ON_CANCEL_CLICK)
                }
            }
            // enableMultilineTitle is applied to the already shown dialog, and its result is
            // returned.
            return builder.show().enableMultilineTitle()
        }
    }
}
