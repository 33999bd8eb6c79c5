/*
 * Carries view dates and the ids of new categories and materials sent to the server.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.send.ViewInfoDto

class InfoNetworkModel (
    val categoriesViewDate: List<ViewInfoDto>,
    val materialsViewDate: List<ViewInfoDto>,
    val categoriesIsNewId: List<Int>,
    val materialsIsNewId: List<Int>
)
