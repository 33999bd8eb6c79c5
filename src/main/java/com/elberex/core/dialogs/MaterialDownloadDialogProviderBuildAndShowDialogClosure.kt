/*
 * Listener that, once a dialog is shown, sets the bottom sheet's collapsed peek height to the full
 * height of its content view.
 */
package com.elberex.core.dialogs

import android.content.DialogInterface
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class MaterialDownloadDialogProviderBuildAndShowDialogClosure(
    private val behavior: BottomSheetBehavior<*>,
    private val content: View
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The height is read at show time because a view reports zero height until it has been
        // laid out.
        behavior.peekHeight = content.height
    }
}
