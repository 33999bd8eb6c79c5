/*
 * Defines the "hd" and "sd" quality codes and an exact, case-sensitive membership check for them.
 */
package com.elberex.core.data

class MaterialQuality {
    companion object {
        const val QualityHd = "hd"
        const val QualitySd = "sd"

        fun isQuality(quality: String): Boolean {
            return listOf(QualityHd, QualitySd).contains(quality)
        }
    }
}
