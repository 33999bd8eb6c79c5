/*
 * Supplies the gift store module's drawer icon and default title to the core module system,
 * reading the title string through a Context taken from the application's assembly.
 */
package com.elberex.gift_store.screens

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.gift_store.R

class GiftStoreModuleDescription(id: Int) : ElberexModuleDescription(id) {

    private val context: Context by lazy {
        val app: BaseApp = BaseApp.getApplication()
        val assembly = app.assembly
        assembly.getInstance(Context::class.java)
    }

    override fun getDrawable(): Int = R.drawable.ic_drawer_giftshop

    override fun getDefaultTitle(): String {
        return context.getString(R.string.giftstore_title_text)
    }
}
