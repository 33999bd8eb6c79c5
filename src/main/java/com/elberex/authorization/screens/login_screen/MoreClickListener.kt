/*
 * Receives the component list and position when a more action is clicked.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.core.data.ComponentData

interface MoreClickListener {
    fun onMoreClick(list: List<ComponentData>, position: Int)
}
