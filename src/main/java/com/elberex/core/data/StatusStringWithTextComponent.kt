/*
 * Fixes the status to StatusMaterial.NONE and adds an optional color that may be null.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

class StatusStringWithTextComponent(
    text: CharSequence,
    val color: Int? = null,
    icon: Int? = null
) : StatusWithTextComponent(StatusMaterial.NONE, text, icon)
