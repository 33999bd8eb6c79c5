/*
 * Gives the events module its default title from string resources and its icon drawable.
 */
package com.elberex.events

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class EventsModuleDescription(id: Int) : ElberexModuleDescription(id) {
    /**
     * The Context is looked up in the application assembly on first use, so the application must
     * be set up before a title is read.
     */
    private val context by lazy {
        val application = BaseApp.getApplication()
        application.assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.events_section_title)

    override fun getDrawable(): Int = R.drawable.ic_drawer_events

}
