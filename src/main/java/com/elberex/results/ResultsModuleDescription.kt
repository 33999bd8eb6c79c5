/*
 * Supplies this module's default drawer title from string resources and its drawer icon.
 */
package com.elberex.results

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class ResultsModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * The Context is fetched lazily, so the assembly is only queried when the title is first
     * requested.
     */
    private val context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    override fun getDefaultTitle(): String = context.getString(R.string.myresults_section_title)

    override fun getDrawable(): Int = R.drawable.ic_drawer_results
}
