/*
 * Holds the texts, plural counts, image settings, date and deadline for a header; every field has
 * a default, so callers set only what they need, and the secondary constructor fills just name and
 * date.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.StatusStringWithTextComponent

class HeaderData(
        val name: String = "",
        val left: String = "",
        val center: String = "",
        val right: String = "",
        val image: Image? = null,
        val isShowingImage: Boolean = false,

        val attr: ImageAttr? = null,
        val leftPlurals: Int = 0,
        val centerPlurals: Int = 0,
        val rightPlurals: Int = 0,
        val date: String? = null,
        val deadline: StatusStringWithTextComponent? = null

) {
    constructor(name: String, lastActive: String) : this(name, date = lastActive)
}
