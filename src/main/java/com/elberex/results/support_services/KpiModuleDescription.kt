/*
 * Describes the KPI subsection: its default title is read from a string resource through an
 * application Context resolved lazily on first request, and its icon is a fixed placeholder
 * drawable.
 */
package com.elberex.results.support_services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.results.R

class KpiModuleDescription(id: Int) : ElberexModuleDescription(id) {

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String =
        context.getString(R.string.myresults_kpi_subsection_title)

    override fun getDrawable(): Int = R.drawable.ic_icon_placeholder

}
