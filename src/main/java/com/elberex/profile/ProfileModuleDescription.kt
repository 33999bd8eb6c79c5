/*
 * Registers the profile module's menu entry: the default title comes from a string resource read
 * through an application-wide Context, and the icon is a drawable resource.
 */
package com.elberex.profile

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class ProfileModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Resolved on the first getDefaultTitle call, not at construction.
     */
    private val context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String {
        return context.getString(R.string.dashboard_screen_title_text)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_dashboard
    }

}
