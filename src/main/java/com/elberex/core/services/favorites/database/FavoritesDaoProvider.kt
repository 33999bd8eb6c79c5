/*
 * Provides the favorites database built on the app context and lists the tables it holds.
 */
package com.elberex.core.services.favorites.database

import android.content.Context

import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FavoritesDaoProvider @Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(
    context,
    "favorites",
    null,
    6
) {
    /**
     * Both bean classes are listed so the online and offline tables live in the same database.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(FavoriteBean::class.java, FavoriteOfflineBean::class.java)
}
