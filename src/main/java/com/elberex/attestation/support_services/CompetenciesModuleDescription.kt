/*
 * Supplies the competencies module's title and icon. The title string is read through a Context
 * obtained from the app assembly.
 */
package com.elberex.attestation.support_services

import android.content.Context

import com.elberex.attestation.R
import com.elberex.core.app.BaseApp
import com.elberex.core.string
import com.elberex.core.module.ElberexModuleDescription

class CompetenciesModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Lazy, so the assembly is queried only when the title is first requested, and the Context is
     * then reused.
     */
    private val context by lazy {
        BaseApp.getApplication().getAssembly().getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String {
        return context.string(R.string.competencies_screen_title_text)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_icon_placeholder
    }

}
