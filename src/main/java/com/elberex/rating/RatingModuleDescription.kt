/*
 * Describes the rating module with a localized default title and its drawer icon.
 */
package com.elberex.rating

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class RatingModuleDescription(id: Int): ElberexModuleDescription(id) {
    /**
     * Fetched from the assembly on the first title request.
     */
    private val context by lazy { BaseApp.getApplication().getAssembly().getInstance(Context::class.java) }

    override fun getDefaultTitle(): String = context.getString(R.string.achievements_section_name_label)

    override fun getDrawable(): Int = R.drawable.ic_drawer_rating
}
