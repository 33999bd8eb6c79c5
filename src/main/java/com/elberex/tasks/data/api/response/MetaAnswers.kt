/*
 * Holds an integer hasChangedStatuses value and the Pagination for a list of answers.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.Pagination

class MetaAnswers(val hasChangedStatuses: Int, val pagination: Pagination) {
    /**
     * Without arguments, hasChangedStatuses is zero and all four Pagination arguments are zero.
     */
    constructor() : this(0, Pagination(0, 0, 0, 0))
}
