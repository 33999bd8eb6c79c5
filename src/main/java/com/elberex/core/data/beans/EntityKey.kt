package com.elberex.core.data.beans

import java.io.Serializable

/**
 * data object needed to determine the uniqueness of downloadable object.
 *
 * @param entityType string id of entity to determine of downloadable.
 * @param entityId local id of entity, may be have value from different api request, but equally downloadable.
 */
class EntityKey(val entityType: String, val entityId: Int) : Serializable {

    /**
     * Both fields must match, so keys from different API requests with the same type and id are
     * interchangeable in lookups and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (other is EntityKey) {
            return other.entityId == entityId && other.entityType == entityType
        }
        return false
    }

    override fun hashCode(): Int {
        var result = entityType.hashCode()
        // The hash mixes both fields the way equals compares them, keeping equal keys in the same
        // bucket.
        result = 31 * result + entityId

        return result
    }
}
