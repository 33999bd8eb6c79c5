/*
 * Builds a snackbar with no action on the given view, telling the user an item was removed from
 * favorites. It is called as FavoriteRemovedSnackBar(view).
 */
package com.elberex.core.services.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.snackBar
import com.elberex.core.string
import com.google.android.material.snackbar.Snackbar

class FavoriteRemovedSnackBar {
    companion object {
        operator fun invoke(view: View): Snackbar {
            val message = view.context.string(R.string.common_removed_from_favorites_alert)
            return view.snackBar(message)
        }
    }
}
