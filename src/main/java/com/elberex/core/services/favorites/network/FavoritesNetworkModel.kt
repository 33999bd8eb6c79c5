/*
 * Holds the entity keys of favorites gathered from the network.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.data.beans.EntityKey

class FavoritesNetworkModel(
    val ids: List<EntityKey>
)
