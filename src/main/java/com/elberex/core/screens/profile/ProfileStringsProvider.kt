/*
 * Supplies localized titles for profile widgets by reading string resources through the Context
 * held by the application assembly.
 */
package com.elberex.core.screens.profile

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.string

class ProfileStringsProvider {

    /**
     * Fetched once at construction, so the assembly must already provide a Context.
     */
    private val context = BaseApp.application.assembly.getInstance(Context::class.java)

    fun getAttestationWidgetTitle() = context.string(R.string.dashboard_tests_text)

    fun getFavoritesWidgetTitle() = context.string(R.string.common_favorites_text)

}
