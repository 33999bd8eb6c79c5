package com.elberex.core.utils

import com.elberex.BuildConfig

/**
 * The app's debug log: writes to the Android log in debug builds only, so release builds stay
 * silent.
 */
object Log {

    @JvmStatic
    fun d(tag: String, message: String) {
        if (BuildConfig.DEBUG) android.util.Log.d(tag, message)
    }
}
