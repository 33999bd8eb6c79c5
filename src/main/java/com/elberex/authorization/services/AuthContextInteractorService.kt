/*
 * Contract for device, connectivity and application update checks used during authorization.
 */
package com.elberex.authorization.services

interface AuthContextInteractorService {
	fun isOnline() : Boolean
	fun isRootEnabled() : Boolean
	fun update(url: String, fileSize: Long)
	fun isApplicationRestartNeeded(): Boolean
}
