/*
 * Builds a snackbar on the given view that confirms an item was added to favorites. It also offers
 * a button that opens the favorites screen through the profile module launcher.
 */
package com.elberex.core.services.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.google.android.material.snackbar.Snackbar

class FavoriteAddedSnackBar {
    companion object {
        /**
         * The companion invoke lets callers write FavoriteAddedSnackBar(view). Both texts are read
         * through the view's context.
         */
        operator fun invoke(view: View): Snackbar {
            val message = view.context.string(R.string.common_added_to_favorites_alert)

            val actionText = view.context.string(R.string.common_go_to_link_button)

            return view.snackBar(message, action = SnackBarAction(actionText) {
                // The launcher is resolved from the application assembly only when the action is
                // tapped, not when the snackbar is built.
                val profileModuleLauncher = BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)

                profileModuleLauncher.startFavoriteScreen()
            })
        }
    }
}
