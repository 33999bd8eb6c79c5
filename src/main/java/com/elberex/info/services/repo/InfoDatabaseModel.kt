/*
 * Groups the is-new flags and view dates for categories and materials into one value; unlike
 * InfoDatabaseData, none of the four lists has a default.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate

class InfoDatabaseModel(
    val categoriesIsNew: List<InfoCategoryIsNew>,
    val categoriesViewDate: List<InfoCategoryViewDate>,
    val materialsIsNew: List<InfoMaterialIsNew>,
    val materialsViewDate: List<InfoMaterialViewDate>
)
