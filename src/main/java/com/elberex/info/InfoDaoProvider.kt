/*
 * Declares the module's local "info" store. The constructor hands the app context, the name
 * "info", null and the number 22 to BaseDaoProvider. getTables names the ten entity classes it
 * manages: categories, subcategories and materials, together with their statistics, new-flags,
 * view dates and material favorites.
 */
package com.elberex.info

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class InfoDaoProvider @Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(context, "info", null, 22) {

    /**
     * A fresh array is built on every call.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(
        InfoCategory::class.java,
        InfoSubCategory::class.java,
        InfoMaterial::class.java,
        InfoCategoryStatistic::class.java,
        InfoMaterialStatistic::class.java,
        InfoCategoryIsNew::class.java,
        InfoCategoryViewDate::class.java,
        InfoMaterialIsNew::class.java,
        InfoMaterialIsFavorite::class.java,
        InfoMaterialViewDate::class.java
    )
}
