package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper

//todo разобраться с mapper это точно норма?
internal class InfoNetworkToDatabaseMapper : Mapper<InfoNetworkModel, InfoDatabaseModel> {
    /**
     * map returns Unit and leaves both models as they are, so the conversion between these models
     * is not done here.
     */
    override suspend fun map(from: InfoNetworkModel, to: InfoDatabaseModel) = Unit
}

//todo разобраться с mapper это точно норма?
internal class InfoDatabaseToSendMapper : Mapper<InfoDatabaseModel, InfoNetworkModel> {
    /**
     * Likewise returns Unit without reading or changing either model.
     */
    override suspend fun map(from: InfoDatabaseModel, to: InfoNetworkModel) = Unit
}
