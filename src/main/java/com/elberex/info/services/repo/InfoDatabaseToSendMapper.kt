/*
 * Turns locally stored view dates and "is new" markers into the model sent to the server: each
 * view date becomes an id-and-date pair, and each new marker is reduced to its id.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.requests.send.ViewInfoDto

class InfoDatabaseToSendMapper : Mapper<InfoDatabaseModel, InfoNetworkModel> {

    /**
     * The arguments are positional, so their order must match the InfoNetworkModel constructor:
     * category view dates, material view dates, then new category ids and new material ids.
     */
    override fun map(from: InfoDatabaseModel) =
        InfoNetworkModel(
            from.categoriesViewDate.map { ViewInfoDto(it.id, it.viewDate) },
            from.materialsViewDate.map { ViewInfoDto(it.id, it.viewDate) },
            from.categoriesIsNew.map { it.id },
            from.materialsIsNew.map { it.id }
        )

}
