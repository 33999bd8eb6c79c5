/*
 * Supplies localized status labels for the CommonStringProvider contract from this module's string
 * resources. When isFemale is set, most getters return the feminine-gender form and otherwise the
 * general form. getInProgress and getOnChecking ignore the flag and always return a single string.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.views.CommonStringProvider
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.string

class CommonResourcesStringProvider : CommonStringProvider {

    /**
     * The Context is fetched eagerly while the instance is being built, unlike the lazy lookups in
     * other providers. The assembly must therefore already provide a Context when this class is
     * constructed.
     */
    private val context: Context =
        BaseApp.getApplication().getAssembly().getInstance(Context::class.java)

    /**
     * The two branches use differently named resources: passed for the feminine form and completed
     * for the general one.
     */
    override fun getSuccess(isFemale: Boolean): String {
        return if (isFemale)
            context.string(R.string.common_passed_fem_gen_status_text)
        else
            context.string(R.string.common_completed_status_text)
    }

    override fun getFailed(isFemale: Boolean): String {
        return if (isFemale)
            context.string(R.string.common_failed_fem_gen_status_text)
        else
            context.string(R.string.common_failed_status_text)

    }

    override fun getChecked(isFemale: Boolean): String {
        return if (isFemale)
            context.string(R.string.common_checked_fem_gen_status_text)
        else
            context.string(R.string.common_checked_status_text)
    }

    override fun getNew(isFemale: Boolean): String {
        return if (isFemale)
            context.string(R.string.common_new_fem_gen_status_text)
        else
            context.string(R.string.common_new_status_text)
    }

    override fun getInProgress(isFemale: Boolean): String {
        return context.string(R.string.common_in_progress_status_text)
    }

    override fun getOnChecking(isFemale: Boolean): String {
        return context.string(R.string.common_under_check_status_text)
    }

    /**
     * The general branch uses common_assigned_lowcase_text rather than a status_text resource.
     */
    override fun getAssigned(isFemale: Boolean): String {
        return if (isFemale)
            context.string(R.string.common_assigned_fem_gen_status_text)
        else
            context.string(R.string.common_assigned_lowcase_text)
    }
}
