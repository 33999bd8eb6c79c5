/*
 * Describes the attestation module's drawer entry, giving its default title from string resources
 * and its drawer icon.
 */
package com.elberex.attestation

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class AttestationModuleDescription(id : Int) : ElberexModuleDescription(id) {

    /**
     * Looked up in the app assembly on first access, not at construction.
     */
    private val context : Context by lazy {
        return@lazy BaseApp.getApplication().getAssembly().getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String {
        return context.getString(R.string.tests_screen_title_text)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_tests
    }

}
