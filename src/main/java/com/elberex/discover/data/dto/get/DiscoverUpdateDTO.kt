package com.elberex.discover.data.dto.get

import com.google.gson.annotations.SerializedName

/**
 * Update marker for a single discover: its flags and update time.
 */
class DiscoverUpdateDTO {
    /**
     * Id дискавера.
     */
    var id = 0

        private set

    /**
     * Признак того, что дискавер лайкнут пользователем.
     */
    @SerializedName("is_liked")
    var isLiked = 0

        private set

    /**
     * Признак того, что дискавер является новым.
     */
    @SerializedName("is_new")
    var isNew = 0

        private set

    /**
     * Признак того, что дискавер просмотрен пользователем.
     */
    @SerializedName("is_viewed")
    var isViwed = 0

        private set

    /**
     * Время обновления дискавера.
     */
    @SerializedName("updated_at")
    var updatedAt: Long = 0
        private set
}
