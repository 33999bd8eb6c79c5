/*
 * Once the quality chooser dialog is shown, sets the bottom sheet's peek height to the content
 * view's current height, so the collapsed sheet reveals all of that content.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Слушатель показа.
 */
internal class ExoPlayerVideoViewShowChooserQualityBottomSheetClosure3(
        private val behavior: BottomSheetBehavior<*>,
        private val content: View
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        // The view height is its laid-out pixel height, which is zero if the content has not been
        // measured yet.
        behavior.peekHeight = content.height
    }
}
