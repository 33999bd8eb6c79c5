/*
 * Shows a biometric prompt by attaching a BiometricFragment with no view to the activity and
 * suspending until the fragment completes its CompletableDeferred. The activity must be a
 * FragmentActivity.
 */
package com.elberex.core.screens.biometric

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.elberex.core.utils.PermissionFragment
import kotlinx.coroutines.CompletableDeferred

class BiometricRequest(
    val activity: Activity
) {
    /**
     * Suspends until the fragment completes the deferred, and returns the nullable Boolean it
     * completes with.
     */
    suspend fun request(): Boolean? {
        val fragment = BiometricFragment.newInstance()

        addFragment(fragment)

        // The deferred is assigned only after commitNow has attached the fragment.
        fragment.completableDeferred = CompletableDeferred()
        return fragment.completableDeferred?.await()
    }

    private fun addFragment(fragment: BiometricFragment) {
        // AppCompatActivity extends FragmentActivity, so both branches use the same manager. Any
        // other activity throws IllegalArgumentException.
        val fragmentManager = when (activity) {
            is AppCompatActivity -> activity.supportFragmentManager
            is FragmentActivity -> activity.supportFragmentManager
            else -> throw IllegalArgumentException("supportFragmentManager required")
        }
        // A destroyed manager cannot run transactions, so the fragment is never added.
        if (fragmentManager.isDestroyed)
            return

        fragmentManager.beginTransaction().apply {
            if (fragment.isAdded) {
                detach(fragment)
            }
            // Added with no container, tagged with PermissionFragment's simple name.
            add(fragment, PermissionFragment::class.java.simpleName)
            commitNow()
        }
    }
}
