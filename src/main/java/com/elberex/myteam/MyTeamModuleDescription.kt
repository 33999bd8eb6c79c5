/*
 * Describes the My Team module with its drawer icon and a title read from string resources.
 */
package com.elberex.myteam

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class MyTeamModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_myteam
    }

    /**
     * The context is fetched from the assembly only on the first getDefaultTitle call.
     */
    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance<Context>(Context::class.java) }

    override fun getDefaultTitle(): String {
        return context.getString(R.string.myteam_section_name_label)
    }

}
