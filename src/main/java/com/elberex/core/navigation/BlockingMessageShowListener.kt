/*
 * Lets a navigation handler ask the host to open a blocking message screen.
 */
package com.elberex.core.navigation

interface BlockingMessageShowListener {
    fun startBlockingMessageScreen()
}
