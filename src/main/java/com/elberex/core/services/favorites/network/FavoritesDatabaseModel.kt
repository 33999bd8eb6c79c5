/*
 * Holds the offline favorite rows that are mapped for sending.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.services.favorites.database.FavoriteOfflineBean

class FavoritesDatabaseModel(val favorites: List<FavoriteOfflineBean>)
