/*
 * Combines an online favorite with its offline counterpart, and the offline record decides whether
 * the item survives.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.utils.MatchedStatisticListMerger

class FavoriteMerger : MatchedStatisticListMerger<FavoriteBean, FavoriteOfflineBean>() {

    override fun merge(online: FavoriteBean?, offline: FavoriteOfflineBean?): FavoriteBean? {
        // An offline record marked not favorite removes the item; one marked favorite replaces the
        // online bean; with no offline record, the online bean is kept.
        return if (offline?.isFavorite == false) {
            null
        } else {
            offline?.takeIf(FavoriteOfflineBean::isFavorite) ?: online
        }
    }

    override fun mergeElements(online: FavoriteBean, offline: FavoriteOfflineBean): FavoriteBean {
        // When both sides exist, the online bean is returned and the offline one is ignored.
        return online
    }
}
