package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

/**
 * Represents a sequence of [StatusMaterial] that is relevant to a model element.
 *
 * @property statusMaterials the sequence of statuses
 *
 * @param status - a sequence of statuses
 */
class StatusComponent(val statusMaterials: List<StatusMaterial>) {

    /**
     * Copies the varargs into a new mutable list; no arguments gives an empty list.
     */
    constructor(vararg status: StatusMaterial) : this(mutableListOf(*status))
}
