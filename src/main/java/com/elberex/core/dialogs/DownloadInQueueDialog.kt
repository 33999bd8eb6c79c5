/*
 * Shows a choice for material that is already in the download queue: download it first, do not
 * download it, or close. Three overloads chain from default resource ids to custom resource ids to
 * plain strings, and only the last one builds the dialog. Each button dismisses the dialog and
 * then passes the raw button id to the listener.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.elberex.core.R
import com.elberex.core.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DownloadInQueueDialog {
    companion object {
        /**
         * The listeners forward `which` unchanged, so these constants only match because they are
         * defined as the same DialogInterface ids.
         */
        const val ON_DOWNLOAD_NOW_CLICK = DialogInterface.BUTTON_POSITIVE
        const val ON_REMOVE_CLICK = DialogInterface.BUTTON_NEGATIVE
        const val ON_CANCEL_CLICK = DialogInterface.BUTTON_NEUTRAL

        /**
         * Uses the default queue title and hint; like the resource-id overload, it returns Unit
         * and drops the dialog.
         */
        operator fun invoke(
            context: Context,
            onClickListener: (Int) -> Unit
        ) {
            invoke(
                context,
                R.string.common_material_in_download_queue_title,
                R.string.common_material_in_download_queue_hint,
                onClickListener
            )
        }

        /**
         * Resolves both resource ids to strings before delegating.
         */
        operator fun invoke(
            context: Context,
            @StringRes title: Int,
            @StringRes message: Int,
            onClickListener: (Int) -> Unit
        ) {
            invoke(
                context,
                context.string(title),
                context.string(message),
                onClickListener
            )
        }

        /**
         * This is the only overload that returns the shown AlertDialog, so callers that need to
         * dismiss it later must use it.
         */
        operator fun invoke(
            context: Context,
            title: String,
            message: String,
            onClickListener: (Int) -> Unit
        ): AlertDialog = MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.common_download_this_first_button)
            { dialog, which ->
                dialog.dismiss()
                onClickListener(which)
            }
            .setNegativeButton(context.string(R.string.common_donot_download_this_material_button))
            { dialog, which ->
                dialog.dismiss()
                onClickListener(which)
            }
            .setNeutralButton(context.string(R.string.common_close_button))
            { dialog, which ->
                dialog.dismiss()
                onClickListener(which)
            }
            .show()
    }
}
