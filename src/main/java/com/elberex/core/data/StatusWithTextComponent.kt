/*
 * Open base class pairing a status with text and an optional icon id.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

open class StatusWithTextComponent(
    val status: StatusMaterial,
    val text: CharSequence,
    val icon: Int? = null
)
