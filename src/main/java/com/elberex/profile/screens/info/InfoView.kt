/*
 * Shows the profile "about you" screen as a list of widgets and opens the dialogs the presenter
 * asks for. bindView attaches a lazily built InfoAdapter, and showProfileData replaces that
 * adapter's items, which also clears any expanded rows. The presenter is handed to the adapter, so
 * row clicks reach it and come back here as show* calls. The three validation dialogs share the
 * alertDialog field, so only one of them is open at a time. The phone dialog and the group path
 * bottom sheet are not tracked and can open alongside them.
 */
package com.elberex.profile.screens.info

import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.screens.info.adapter.InfoAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class InfoView @Inject constructor(
        private val profileKeys: ProfileKeys,
        private val configurationManager: ConfigurationManager,
        @param:IsTablet private val isTablet: Boolean
) : AndroidListView<InfoPresenter, InfoAdapter>() {

    private var alertDialog: AlertDialog? = null

    /**
     * False both before any validation dialog has been created and after the last one was
     * dismissed.
     */
    private val isDialogShowing: Boolean
        get() = alertDialog?.isShowing ?: false

    /**
     * Built on first access, so the minimum section count is read from the configuration at that
     * moment and not when the view is constructed.
     */
    private val infoAdapter: InfoAdapter by lazy {
        InfoAdapter(presenter, profileKeys, configurationManager.configuration.getMinSectionCount())
    }

    override fun bindView(view: View) {
        super.bindView(view)
        list.layoutManager = LinearLayoutManager(activity)
        // The list shows infoAdapter, so items passed to showProfileData reach the visible rows.
        list.adapter = infoAdapter
    }

    override fun getTitle(): String = context.getString(com.elberex.profile.R.string.profile_about_you_text)

    override fun getLayoutId() = com.elberex.profile.R.layout.screen_info_me

    override fun createAdapter(): InfoAdapter {
        return InfoAdapter(presenter, profileKeys, configurationManager.configuration.getMinSectionCount())
    }

    fun showProfileData(dataWidgets: List<Widget>) {
        // The adapter's setter resets every row to collapsed and redraws the whole list.
        infoAdapter.items = dataWidgets
    }

    fun showPhoneDialog(phone: String) {
        MaterialAlertDialogBuilder(context).setMessage(phone)
                .setPositiveButton(R.string.common_call_button) { _, _ ->
                    hideKeyboard()
                    // The keyboard is hidden before the presenter acts on the number. Cancel has
                    // no listener, so it only closes the dialog.
                    presenter.onPhoneDialogClick(phone)
                }
                .setNegativeButton(R.string.common_cancel_btn, null)
                .show()
    }

    fun showToastErrorOffline() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showEmptyEmailDialog() {
        // If any of the three tracked dialogs is still open, the call does nothing, so tapping an
        // empty phone row while the empty email dialog is up opens nothing new.
        if (!isDialogShowing) {
            alertDialog = MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.profile_dialog_validate_title)
                    .setMessage(R.string.profile_dialog_change_email_body)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    fun showEmptyPhoneDialog() {
        if (!isDialogShowing) {
            alertDialog =  MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.profile_dialog_validate_title)
                    .setMessage(R.string.profile_dialog_change_phone_body)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    fun showDialogChangeInfo() {
        if (!isDialogShowing) {
            alertDialog =  MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.profile_dialog_validate_title)
                    .setMessage(R.string.profile_dialog_change_info_body)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    /**
     * When path.second is empty, all of path.first is drawn in the secondary color. Otherwise each
     * '/' in path.first is dimmed and path.second follows it in the secondary color; for ("A/B/",
     * "C"), indices 1 and 3 are dimmed and "C" is colored.
     */
    fun showOnGroupClickDialog(path: Pair<String, String>) {
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        // root supplies layout params only; attachToRoot is false because the bottom sheet takes
        // the view through setContentView.
        val view = LayoutInflater.from(context).inflate(com.elberex.profile.R.layout.dialog_group_path, root as ViewGroup, false)
        val closeButton = view.findViewById<View>(com.elberex.profile.R.id.close_btn)
        val pathView = view.findViewById<TextView>(com.elberex.profile.R.id.path)
        val groupList = path.second.isEmpty()
        val spannableString1 = SpannableString(path.first)
        val spannableString2 = SpannableString(path.second)
        if (groupList) {
            spannableString1.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.secondary))
                    , 0, path.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            pathView.append(spannableString1)
        } else {
            path.first.forEachIndexed { index, char ->
                if (char == '/')  spannableString1.setSpan(ForegroundColorSpan(
                        ContextCompat.getColor(context,
                                com.elberex.learning_programs.R.color.blackTransparent50)),
                        index,
                        index+1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannableString2.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.secondary)), 0, path.second.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            pathView.append(spannableString1)
            pathView.append(spannableString2)
        }

        dialog.setContentView(view)
        // view.parent is the sheet container only after setContentView, so this lookup must come
        // after it.
        val bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        dialog.setOnShowListener {
            // The height is read once the dialog is shown, after the view has been laid out;
            // earlier it would still be zero, and the peek height would collapse the sheet.
            bottomSheetBehavior.peekHeight = view.height
        }
        // The safe call leaves the sheet without a close handler if the layout has no close_btn.
        closeButton?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        // On tablets the window is resized after show to the small dialog width and the full
        // screen height.
        if (isTablet) {
            dialog.window?.run {
                setLayout(dialog.context.resources.getDimension(R.dimen.tablet_small_dialog_width).toInt(), WindowManager.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
