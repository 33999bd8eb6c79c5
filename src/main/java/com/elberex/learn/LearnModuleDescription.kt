/*
 * Describes the learn module for the app's module list: a fixed drawer icon, and a default title
 * read from resources through the Context held in the app assembly.
 */
package com.elberex.learn

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

/**
 * Description of the [learn] module.
 */
class LearnModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Resolved lazily, so the assembly is queried only when the title is first requested.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDrawable(): Int = R.drawable.ic_drawer_courses

    override fun getDefaultTitle(): String = context.getString(R.string.learn_menu_section_name_text)
}
