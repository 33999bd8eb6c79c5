/*
 * PermissionRequest creates this fragment, sets completableDeferred and permissions, then adds it.
 * onCreate makes the request, and the answer returns in onRequestPermissionsResult, matched by
 * REQUEST_CODE. The deferred is cleared after completing, so this fragment completes it at most
 * once.
 */
package com.elberex.core.utils

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CompletableDeferred

/**
 * Headless fragment that asks for the given permissions once it is added, completes the deferred
 * with whether all were granted, and removes itself.
 */
class PermissionFragment : Fragment() {

    /**
     * Null once the result has been delivered, and also in a fragment that the system recreates.
     */
    var completableDeferred: CompletableDeferred<Boolean>? = null
    var permissions: Array<String> = emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a process restart, the fragment has nobody waiting for it.
        if (completableDeferred == null) {
            // Allowing state loss lets the removal go through even after the activity has saved
            // its state.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        @Suppress("DEPRECATION")
        requestPermissions(permissions, REQUEST_CODE)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        // An empty result, as when the request is cancelled, counts as refused.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        completableDeferred?.complete(granted)
        completableDeferred = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    private companion object {
        const val REQUEST_CODE = 4242
    }
}
