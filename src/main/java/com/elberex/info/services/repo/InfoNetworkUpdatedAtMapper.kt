/*
 * Converts the network's update lists into InfoUpdatesData.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper

class InfoNetworkUpdatedAtMapper : Mapper<InfoUpdatesNetworkData, InfoUpdatesData> {

    override fun map(from: InfoUpdatesNetworkData): InfoUpdatesData {
        // A null list from the network becomes an empty list, so the result never holds nulls.
        return InfoUpdatesData(
            networkCategories = from.categories ?: listOf(),
            networkSubcategories = from.subcategories ?: listOf(),
            networkMaterials = from.materials ?: listOf()
        )
    }

}
