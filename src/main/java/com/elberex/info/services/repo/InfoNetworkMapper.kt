/*
 * Builds the local database form of info data fetched from the network.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory

class InfoNetworkMapper : Mapper<InfoNetworkData, InfoDatabaseData> {

    override fun map(from: InfoNetworkData): InfoDatabaseData {
        // Each category yields both a category entry and a statistic entry, and each material does
        // the same, while each subcategory yields only one entry; for example, 3 categories and 2
        // materials give 3+3 and 2+2 entries.
        return InfoDatabaseData(
            from.categories.map { InfoCategory(it) },
            from.categories.map { InfoCategoryStatistic(it) },
            from.subCategories.map { InfoSubCategory(it) },
            from.materials.map { InfoMaterial(it) },
            from.materials.map { InfoMaterialStatistic(it) }
        )
    }

}
