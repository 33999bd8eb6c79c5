/*
 * Entry points that run a biometric request and hand a plain true or false to the callback on the
 * main thread.
 */
package com.elberex.core.screens.biometric

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the biometric prompt; the result is true only after a successful authentication and is
 * delivered on the main thread.
 */
fun Activity.requestBiometric(result: (Boolean) -> Unit) {
    GlobalScope.launch {
        withContext(Dispatchers.Main) {
            result(BiometricRequest(this@requestBiometric).request() == true)
        }
    }
}

/**
 * Without this name both functions would compile to the same JVM signature, because an extension's
 * receiver becomes its first parameter.
 */
@JvmName("requestBiometricFor")
fun requestBiometric(activity: Activity, result: (Boolean) -> Unit) = activity.requestBiometric(result)
