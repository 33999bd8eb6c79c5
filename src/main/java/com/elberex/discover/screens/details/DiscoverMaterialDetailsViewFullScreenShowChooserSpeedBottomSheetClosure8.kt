/*
 * When its dialog is shown, sets the bottom sheet's peek height to the content view's height at
 * that moment, so the collapsed sheet shows all of the content.
 */
package com.elberex.discover.screens.details

import android.content.DialogInterface
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class DiscoverMaterialDetailsViewFullScreenShowChooserSpeedBottomSheetClosure8(
    private val behavior: BottomSheetBehavior<*>,
    private val content: View
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        behavior.peekHeight = content.height
    }

}
