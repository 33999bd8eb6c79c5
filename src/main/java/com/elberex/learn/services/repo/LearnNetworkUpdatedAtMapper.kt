/*
 * Converts the nullable network update-time lists into LearnUpdatedAtData, replacing each null
 * list with an empty one so later code never has to handle null.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.repository.Mapper
import javax.inject.Inject

class LearnNetworkUpdatedAtMapper @Inject constructor() :
    Mapper<LearnNetworkUpdatedAtData, LearnUpdatedAtData> {
    override fun map(from: LearnNetworkUpdatedAtData): LearnUpdatedAtData {
        return LearnUpdatedAtData(
            networkTrainingsUpdatedAt = from.trainingsUpdatedAt ?: listOf(),
            networkCategoriesUpdateAt = from.categoriesUpdatedAt ?: listOf()
        )
    }

}
