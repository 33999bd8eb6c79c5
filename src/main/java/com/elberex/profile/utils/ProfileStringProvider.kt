/*
 * Builds the storage line from the available text, the free size, the from text and the total
 * size, with the first word capitalized. The context is fetched from the application's assembly
 * when the provider is constructed.
 */
package com.elberex.profile.utils

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.string
import com.elberex.profile.R

class ProfileStringProvider {

    private val context: Context = BaseApp.getApplication().assembly.getInstance(
        Context::class.java)

    fun getTotalSpaceText(freeSpaceText: String, totalSpaceText: String): String{
        return "${string(context, R.string.common_available_text).capitalize()} ${freeSpaceText} ${string(context, R.string.common_from_text)} ${totalSpaceText}"
    }
}
