/*
 * Supplies the fallback title and placeholder icon that the base description falls back on for
 * module id.
 */
package com.elberex.authorization

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

/**
 * Title of the verification form: the configured title of the module [id], else a default.
 */
class FormModuleDescription(
    id: Int
) : ElberexModuleDescription(id) {

    /**
     * Lazy, so the context is looked up only when a title is first needed, not when the
     * description is created.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.auth_verification_form_title_text)

    override fun getDrawable(): Int = R.drawable.ic_icon_placeholder
}
