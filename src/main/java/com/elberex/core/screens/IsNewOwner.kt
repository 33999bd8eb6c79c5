/*
 * Accepts the IsNewListener that is told when new-item counts change.
 */
package com.elberex.core.screens

interface IsNewOwner {
    fun setIsNewListener(listener: IsNewListener)
}
