/*
 * Holds an integer hasNew value and the Pagination for a list of tasks.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.Pagination

class MetaTasks(val hasNew: Int, val pagination: Pagination) {
    /**
     * Without arguments, hasNew is zero and all four Pagination arguments are zero.
     */
    constructor() : this(0, Pagination(0, 0, 0, 0))
}
