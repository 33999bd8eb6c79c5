/*
 * Passes status, text and the optional icon unchanged to StatusWithTextComponent and adds nothing.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

class StatusBadgeWithTextComponent(
    status: StatusMaterial,
    text: String,
    icon: Int? = null
) : StatusWithTextComponent(status, text, icon)
