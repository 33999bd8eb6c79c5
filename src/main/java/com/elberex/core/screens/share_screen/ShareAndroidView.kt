/*
 * Bottom sheet that offers email, print and save actions for a shared file. Each option forwards
 * its tap to SharePresenter, and the presenter calls back to show the save confirmation.
 */
package com.elberex.core.screens.share_screen

import android.os.Build
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier

class ShareAndroidView : BottomSheetView<SharePresenter>() {

    override fun isTransparent() = true

    override fun getLayoutId() = R.layout.screen_share

    /**
     * The share menu action does not share anything; it only closes the sheet through onBackClick.
     */
    override fun getMenuResourceId(): Int {
        return R.menu.menu_share
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                presenter.onBackClick()
                return true
            }
            else ->
                return false
        }
    }

    override fun bindView(view: View) {
        view.findViewById<LinearLayout>(R.id.email).setOnClickListener {
            presenter.onSendEmailClick()
        }
        // Printing is offered only from API 19 (KitKat) upward. On older devices the option is
        // hidden and gets no click handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.findViewById<LinearLayout>(R.id.print).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.print).setOnClickListener {
                presenter.onPrintClick()
            }
        } else {
            view.findViewById<LinearLayout>(R.id.print).visibility = View.GONE
        }
        view.findViewById<LinearLayout>(R.id.gallery).setOnClickListener {
            presenter.onSaveToDirectoryClick()
        }
        // The sheet is closed through the menu action or after an action, not through a close
        // button.
        hideCloseButton()
    }

    fun showSaveToDirectorySuccessNotification() {
        Notifier.notify(root, R.string.common_doc_successfully_saved_text, Notifier.Length.LONG)
    }

}
