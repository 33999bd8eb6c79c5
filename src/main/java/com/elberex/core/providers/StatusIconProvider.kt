/*
 * Returns drawable resource IDs for the checking status icon in three variants: plain, stub, and
 * stub on a secondary background.
 */
package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R

class StatusIconProvider {

    @DrawableRes
    fun getOnChecking(): Int = R.drawable.ic_material_checking

    @DrawableRes
    fun getOnCheckingSecondary(): Int = R.drawable.ic_stub_checking_material_component_bg_secondary

    @DrawableRes
    fun getOnCheckingStub(): Int = R.drawable.ic_stub_checking_material_component
}
