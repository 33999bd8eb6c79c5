/*
 * Shows the app update screen: a download button, a progress bar with text, and dialogs that
 * confirm a download, report a blocked install or report a lost connection. The button and the
 * lost-connection dialog both call presenter.update(). The other two dialogs send the user's
 * choice back through an OnDialogAccepted listener. During a download,
 * setTextOfProgressDownloadingApk hides the button and shows the bar, and
 * setDownloadButtonWithoutSize swaps them back.
 */
package com.elberex.core.screens.update_screen

import android.content.DialogInterface
import android.text.format.Formatter
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.animations.ProgressBarAnimation
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UpdateAndroidView : AndroidView<UpdatePresenter>() {

    /**
     * Each view is looked up from root on first access, so none may be read before the layout is
     * inflated.
     */
    private val updateLayout: View by lazy {
        root.findViewById<LinearLayout>(R.id.update_layout)
    }

    private val progressText: TextView by lazy {
        root.findViewById(R.id.progress_text)
    }

    private val updateProgressBar: ProgressBar by lazy {
        root.findViewById(R.id.update_progress)
    }

    private val updateButton: ElberexButtonView by lazy {
        root.findViewById(R.id.update_button)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_update
    }

    override fun bindView(view: View) {
        updateButton.setOnClickListener {
            presenter?.update()
        }
    }

    fun showDialogIfUnknownSourcesError(listener: UpdatePresenter.OnDialogAccepted) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(R.string.auth_update_error_alert_text)
        builder.setMessage(R.string.auth_app_setup_unkwn_dev_alert_text)
        // There is no negative button: OK reports onAccept, and back or tapping outside cancels
        // and reports onDismiss.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            listener.onAccept()
        }
        builder.setOnCancelListener {
            listener.onDismiss()
        }
        builder.show()
    }

    fun showDialogBeforeDownloadingApk(listener: UpdatePresenter.OnDialogAccepted) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(R.string.auth_update_download_update_button)
        builder.setMessage(R.string.auth_dialog_network_limited_message)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            listener.onAccept()
        }
        // dismiss() does not trigger the cancel listener, so pressing Cancel calls onDismiss once,
        // just as cancelling does.
        builder.setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            listener.onDismiss()
        }
        builder.setOnCancelListener {
            listener.onDismiss()
        }
        builder.show()
    }

    fun showDialogIfConnectionIsLost() {
        // The dialog cannot be cancelled, so Try again is the only way out, and it restarts the
        // update through the presenter.
        MaterialAlertDialogBuilder(context)
            .setView(R.layout.item_dialog_update_error)
            .setPositiveButton(com.elberex.core.R.string.auth_alert_msg_try_again) { _, _ ->
                presenter?.update()
            }
            .setCancelable(false)
            .show()
    }

    fun setDefaultFieldAfterDownloading() {
        updateProgressBar.progress = 100
    }

    fun setTextOfProgressDownloadingApk(progress: Int, size: Long) {
        progressText.visibility = View.VISIBLE
        updateButton.visibility = View.GONE
        updateProgressBar.visibility = View.VISIBLE
        // The percent is computed from bytes. For example, progress 2621440 of size 10485760 gives
        // 25, shown before the localized "from" text and the short file size.
        val text = String.format(
            "%s%% %s %s",
            (progress / size.toFloat() * 100).toInt(),
            context.resources.getString(R.string.common_from_text),
            Formatter.formatShortFileSize(context, size)
        )
        progressText.text = text
        updateProgressBar.progress = progress
        // Both progress and max are byte counts, and size is narrowed to Int for the bar.
        updateProgressBar.max = size.toInt()
        val anim = ProgressBarAnimation(
            updateProgressBar,
            updateProgressBar.progress.toFloat(),
            progress.toFloat()
        )
        // The animation runs for one second.
        anim.duration = 1000
        updateProgressBar.startAnimation(anim)
    }

    fun setDownloadButtonWithoutSize() {
        // Resets the bar and brings the button back; the progress text is not hidden here.
        updateProgressBar.progress = 0
        updateButton.visibility = View.VISIBLE
        updateProgressBar.visibility = View.GONE
    }

    fun showNoInternetWarning() {
        Notifier.notify(
            root,
            R.string.auth_load_update_error_alert_text,
            Notifier.Length.LONG
        )
    }

}
