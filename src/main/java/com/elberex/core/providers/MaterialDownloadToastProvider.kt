/*
 * Shows snackbars about downloaded materials on a given view, reading each text from string
 * resources through that view's context. Both download-queue messages offer a "go to" action that
 * opens the downloads screen of the profile module. The unavailable-material message takes its
 * action from the caller, and the deletion messages carry no action.
 */
package com.elberex.core.providers

import android.view.View
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.snackBar
import com.elberex.core.string

class MaterialDownloadToastProvider {

    fun showAddedToDownloadsQueueToast(view: View) {
        // The launcher is looked up from the app assembly only when the action is tapped, not when
        // the snackbar is shown.
        view.snackBar(
            view.context.string(R.string.common_downloads_added_to_download_queue_alert),
            SnackBarAction(
                name = view.context.string(R.string.common_go_to_link_button),
                action = {
                    BaseApp.application.assembly.getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
                }
            )
        )
    }

    fun showAddedToDownloadsToast(view: View) {
        view.snackBar(
            view.context.string(R.string.common_downloads_d_free_space_on_device_text),
            SnackBarAction(
                name = view.context.string(R.string.common_go_to_link_button),
                action = {
                    BaseApp.application.assembly.getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
                }
            )
        )
    }

    fun showMaterialUnavailableToast(view: View, action: SnackBarAction) {
        view.snackBar(
            view.context.string(R.string.common_downloads_material_unavailable_error),
            action
        )
    }

    fun showDownloadDeletedToast(view: View) {
        view.snackBar(
            view.context.string(R.string.common_deleted_alert)
        )
    }

    /**
     * The caller's text follows the deleted alert after one space, so "two files" ends up right
     * after the resource text.
     */
    fun showDeletedSomeDataToast(view: View, deletedData: String) {
        view.snackBar(
            "${view.context.string(R.string.common_deleted_alert)} $deletedData"
        )
    }
}
