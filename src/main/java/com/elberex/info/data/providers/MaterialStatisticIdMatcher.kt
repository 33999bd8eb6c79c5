/*
 * Matches a material to its statistic row by comparing their ids.
 */
package com.elberex.info.data.providers

import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic

private object MaterialStatisticIdMatcher : (InfoMaterial?, InfoMaterialStatistic?) -> Boolean {
    /**
     * Because of ?., a null argument yields a null id. So two nulls give true, and a null against
     * any real id gives false.
     */
    override fun invoke(material: InfoMaterial?, statistic: InfoMaterialStatistic?): Boolean
            = material?.id == statistic?.id
}
