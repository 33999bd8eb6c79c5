/*
 * Converts the view and "is new" model received from the network back into database entities, the
 * reverse of InfoDatabaseToSendMapper.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate

class InfoNetworkToDatabaseMapper : Mapper<InfoNetworkModel, InfoDatabaseModel> {

    override fun map(from: InfoNetworkModel): InfoDatabaseModel {
        // Named arguments make the order here free; each id becomes an "is new" entity, and each
        // id-and-date pair becomes a view-date entity.
        return InfoDatabaseModel(
            categoriesIsNew = from.categoriesIsNewId.map { InfoCategoryIsNew(it) },
            categoriesViewDate = from.categoriesViewDate.map { InfoCategoryViewDate(it.id, it.viewDate) },
            materialsIsNew =  from.materialsIsNewId.map { InfoMaterialIsNew(it) },
            materialsViewDate =  from.materialsViewDate.map { InfoMaterialViewDate(it.id, it.viewDate) }
        )
    }

}
