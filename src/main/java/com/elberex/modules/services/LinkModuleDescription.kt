/*
 * Description for link modules: an empty default title and the placeholder icon.
 */
package com.elberex.modules.services

import com.elberex.R
import com.elberex.core.module.ElberexModuleDescription

class LinkModuleDescription(id: Int): ElberexModuleDescription(id) {
    override fun getDefaultTitle(): String = ""

    override fun getDrawable(): Int {
        return R.drawable.ic_icon_placeholder
    }

}
