/*
 * Describes the info module with its title string and drawer icon. The Context for the title is
 * fetched from the application's assembly lazily on the first getDefaultTitle call, then reused.
 */
package com.elberex.info

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class InfoModuleDescription(id: Int) : ElberexModuleDescription(id) {

    private val contextDelegate = lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.info_screen_title_text)

    override fun getDrawable(): Int = R.drawable.ic_drawer_documents

    private val context: Context
        get() = contextDelegate.value
}
