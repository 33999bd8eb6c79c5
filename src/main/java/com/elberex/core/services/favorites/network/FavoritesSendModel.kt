/*
 * Items to upload, each naming a type, id, flag and timestamp.
 */
package com.elberex.core.services.favorites.network

class FavoritesSendModel(val favorites: List<SendItem>) {
    class SendItem(val type: String, val id: Int, val isFavorite: Boolean, val createdAt: Int)
}
