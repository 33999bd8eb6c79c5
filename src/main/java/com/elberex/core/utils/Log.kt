/*
 * Each call builds a new DebugChecker, and the caller's message string is still built in release
 * builds.
 */
package com.elberex.core.utils

/**
 * The app's debug log: writes to the Android log only in debug builds (DebugChecker), so release
 * builds stay silent.
 */
object Log {

    @JvmStatic
    fun d(tag: String, message: String) {
        if (DebugChecker().isDebug()) android.util.Log.d(tag, message)
    }
}
