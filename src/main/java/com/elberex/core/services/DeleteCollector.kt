/*
 * DeleteCollectManager joins the lists of all collectors, so lists may share paths.
 */
package com.elberex.core.services

/**
 * Finds files that may be deleted from the device; returns their paths.
 */
interface DeleteCollector {
    fun collect(): List<String>
}
