/*
 * Each method picks a plural form of its unit from the app's plural resources, using the context
 * taken once from the application's assembly.
 */
package com.elberex.authorization

import android.content.Context
import com.elberex.core.app.BaseApp
import javax.inject.Singleton

/**
 * Unit names under the panels of the login lock countdown, in the plural form that suits the
 * value shown above them.
 */
@Singleton
class AuthStringProivder {

    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * The count only selects the plural form (one, few, many, and so on, by locale); no format
     * arguments are passed, so the count is not inserted into the text.
     */
    fun getDaysSubtitleText(value: Int): String =
        context.resources.getQuantityString(R.plurals.auth_login_lock_days, value)

    fun getHoursSubtitleText(value: Int): String =
        context.resources.getQuantityString(R.plurals.auth_login_lock_hours, value)

    fun getMinutesSubtitleText(value: Int): String =
        context.resources.getQuantityString(R.plurals.auth_login_lock_minutes, value)

    fun getSecondsSubtitleText(value: Int): String =
        context.resources.getQuantityString(R.plurals.auth_login_lock_seconds, value)
}
