/*
 * Describes the tasks module: its title comes from a string resource and its icon is a drawable
 * resource.
 */
package com.elberex.tasks

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class TasksModuleDescription(
        id: Int
) : ElberexModuleDescription(id) {
    /**
     * Looked up on the first title request rather than at construction, then reused.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle() = context.getString(R.string.tasks_section_title)

    override fun getDrawable() = R.drawable.ic_drawer_tasks
}
