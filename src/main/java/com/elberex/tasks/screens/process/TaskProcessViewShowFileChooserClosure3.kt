/*
 * When the bottom-sheet dialog is shown, sets the sheet's peek height to the content's measured
 * height. This runs on show, once the content has been laid out and its height is known.
 */
package com.elberex.tasks.screens.process

import android.content.DialogInterface
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class TaskProcessViewShowFileChooserClosure3(private val behavior: BottomSheetBehavior<View>,
                                                      private val content: View) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        behavior.peekHeight = content.height
    }
}
