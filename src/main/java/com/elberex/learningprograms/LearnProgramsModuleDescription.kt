/*
 * Describes the learning-programs module to the app, taking its default title from a string
 * resource and supplying its drawer icon.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.learning_programs.R

class LearnProgramsModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Resolved from the application assembly only when the title is first requested.
     */
    private val context by lazy {
      BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String =
      context.getString(R.string.lj_learning_journeys_title_text)

    override fun getDrawable(): Int = R.drawable.ic_drawer_learning_programs

}
