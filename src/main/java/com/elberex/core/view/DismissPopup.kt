/*
 * Lets menu rows close the popup that hosts them.
 */
package com.elberex.core.view

interface DismissPopup {
    fun dismiss()
}
