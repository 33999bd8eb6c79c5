package com.elberex.learn

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

/**
 * Description of the [learn] module.
 */
class LearnModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * The context is fetched only when defaultTitle is first read, not when the description is
     * built.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override val drawable: Int
        get() = R.drawable.ic_drawer_courses

    /**
     * Read again on each access, so it follows the current resources rather than a cached string.
     */
    override val defaultTitle: String
        get() = context.getString(R.string.learn_menu_section_name_text)
}
