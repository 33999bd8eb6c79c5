/*
 * Maps an interaction type to a light-background drawable. "mcq", "select_image" and any unknown
 * type share the test drawable, while "video" and "dnd" each have their own.
 */
package com.elberex.core.providers

import com.elberex.core.R

class InteractionIconProvider {


    fun getIconLight(type :String): Int {
        return when(type){
            "video" -> R.drawable.ic_material_video_bg_light
            "mcq" -> R.drawable.ic_material_test_bg_light
            "select_image" -> R.drawable.ic_material_test_bg_light
            "dnd" -> R.drawable.ic_material_dnd_bg_light
            else -> R.drawable.ic_material_test_bg_light
        }
    }
}
