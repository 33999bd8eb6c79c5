/*
 * Once the speed chooser dialog is shown, sets the bottom sheet's peek height to the content
 * view's current height, so the collapsed sheet reveals the whole list.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Слушатель показа.
 */
internal class ExoPlayerVideoViewShowChooserSpeedBottomSheetClosure8(
        private val behavior: BottomSheetBehavior<*>,
        private val content: View
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        // The height is read in the show callback rather than earlier because it is zero until the
        // view has been measured.
        behavior.peekHeight = content.height
    }
}
