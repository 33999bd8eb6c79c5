/*
 * Passes the camera permission result unchanged to the given callback.
 */
package com.elberex.tasks.screens.process

internal class TaskProcessViewRequestCameraPermissionsClosure(private val callback: (value: Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) = callback(granted)
}
