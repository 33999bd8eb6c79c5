/*
 * Supplies the drawer icon and default title for a module entry with the given id.
 */
package com.elberex.message_chat

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class MessagesModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Resolved from the assembly on the first title request, not at construction.
     */
    private val context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDrawable(): Int = R.drawable.ic_drawer_message

    override fun getDefaultTitle(): String = context.getString(R.string.messages_screen_title_text)


}
