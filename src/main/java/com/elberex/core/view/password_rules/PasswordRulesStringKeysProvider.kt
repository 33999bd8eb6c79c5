/*
 * Supplies localized texts for password rule messages, taking a Context from the application's
 * assembly once at construction. Each getter then reads one string resource on every call.
 */
package com.elberex.core.view.password_rules

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import javax.inject.Inject

class PasswordRulesStringKeysProvider @Inject constructor() {

    private val context: Context

    /**
     * The Context is looked up eagerly here, so the application must already exist before the
     * first injection.
     */
    init {
        val application = BaseApp.getApplication()
        val assembly = application.assembly
        context = assembly.getInstance(Context::class.java)
    }

    fun getLogin(): String = context.getString(R.string.common_login_whom_text)

    fun getFirstName(): String = context.getString(R.string.common_name_whom_text)

    fun getLastName(): String = context.getString(R.string.common_surname_whom_text)

    fun getPhone(): String = context.getString(R.string.common_phone_whom_text)

    fun getEmail(): String = context.getString(R.string.common_email_whom_text)

    fun getPasswordNotMatchText(): String = context.getString(R.string.auth_pass_cannot_match_text)

}
