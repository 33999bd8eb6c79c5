/*
 * Fragment with no view that the caller adds to show the biometric prompt. The prompt's callback
 * completes the caller's deferred and then removes the fragment.
 */
package com.elberex.core.screens.biometric

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CompletableDeferred

/**
 * Headless fragment that shows the system biometric prompt once and completes
 * [completableDeferred] with true on success and false when the user cancels or it fails for
 * good; it removes itself afterwards.
 */
class BiometricFragment : Fragment() {

    var completableDeferred: CompletableDeferred<Boolean>? = null

    private var isPromptShown = false

    override fun onResume() {
        super.onResume()
        // onResume can run again, for example when the app returns from the background, so the
        // flag keeps the prompt from being shown twice.
        if (isPromptShown) {
            return
        }
        isPromptShown = true
        val context = requireContext()
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(context), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                finish(true)
            }

            // A single unrecognised finger is not final: the prompt stays open for another try.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                finish(false)
            }
        })
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.applicationInfo.loadLabel(context.packageManager))
                .setNegativeButtonText(context.getString(android.R.string.cancel))
                .build()
        )
    }

    private fun finish(result: Boolean) {
        // A deferred that has already completed ignores later values, and with no deferred set the
        // result is dropped.
        completableDeferred?.complete(result)
        // Removal is skipped when the fragment is no longer attached or its manager has already
        // saved state.
        if (isAdded && !parentFragmentManager.isStateSaved) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance() = BiometricFragment()
    }
}
