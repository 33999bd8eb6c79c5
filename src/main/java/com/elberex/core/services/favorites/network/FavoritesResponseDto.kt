/*
 * Body of the favorites GET response, which is the list of entries.
 */
package com.elberex.core.services.favorites.network

class FavoritesResponseDto(val favorites: List<FavoriteDto>)
