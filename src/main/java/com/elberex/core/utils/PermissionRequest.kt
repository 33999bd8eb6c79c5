/*
 * Narrows the asked permissions to those not yet granted, hands them to a fresh
 * PermissionFragment, and suspends on a CompletableDeferred that the fragment completes. commitNow
 * must run on the main thread, so the caller's coroutine must run there too.
 */
package com.elberex.core.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CompletableDeferred

/**
 * Asks the user for runtime permissions through a headless PermissionFragment and suspends until
 * the answer comes.
 */
class PermissionRequest(
    val activity: Activity
) {
    /**
     * True when every permission is granted. Permissions already granted are not asked again; a
     * destroyed activity, or one without a fragment manager, gives false.
     */
    suspend fun request(vararg permissions: String): Boolean {
        // Only missing permissions reach the system dialog, so the answer covers those alone.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true

        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager ?: return false
        if (fragmentManager.isDestroyed) return false

        val fragment = PermissionFragment()
        val deferred = CompletableDeferred<Boolean>()
        // Both fields must be set before the commit, because commitNow adds the fragment at once
        // and its onCreate reads them.
        fragment.completableDeferred = deferred
        fragment.permissions = missing.toTypedArray()
        fragmentManager.beginTransaction()
            .add(fragment, PermissionFragment::class.java.simpleName)
            .commitNow()
        return deferred.await()
    }
}
