/*
 * Dialog show listener that sets a bottom sheet's peek height to its content view's height when
 * the dialog appears, so the collapsed sheet shows the whole content.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.content.DialogInterface
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class NewsEditViewShowImageChooserClosure3(
    private val behavior: BottomSheetBehavior<*>,
    private val content: View
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        behavior.peekHeight = content.height
    }
}
