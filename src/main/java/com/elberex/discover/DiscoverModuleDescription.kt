/*
 * Describes the discover module's menu entry, giving its drawable and a title read from string
 * resources.
 */
package com.elberex.discover

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class DiscoverModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * The Context is fetched from the assembly only on first use, so it is looked up after the
     * application has set it up.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_videochannel
    }

    override fun getDefaultTitle(): String {
        return context.getString(R.string.discover_screen_title_text)
    }
}
