/*
 * Builds popup menu row holders and hands each one the popup dismisser.
 */
package com.elberex.core.view

import android.content.Context

interface MenuItemFactory {

    fun createViewHolder(context: Context, dismissPopup: DismissPopup): MenuItem
}
