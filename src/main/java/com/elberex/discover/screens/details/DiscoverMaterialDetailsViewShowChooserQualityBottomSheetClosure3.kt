/*
 * On dialog show, copies the content view's measured height into the bottom sheet's peek height,
 * so the collapsed sheet is as tall as its content.
 */
package com.elberex.discover.screens.details

import android.content.DialogInterface
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class DiscoverMaterialDetailsViewShowChooserQualityBottomSheetClosure3(
    private val behavior: BottomSheetBehavior<*>,
    private val content: View
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        behavior.peekHeight = content.height
    }

}
