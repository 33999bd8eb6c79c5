/*
 * Generic per-record outcome of a statistic update: an id, a success payload and an error, both
 * nullable.
 */
package com.elberex.learn.services.api.dto

import com.elberex.core.data.api.ErrorBean

open class StatisticUpdateSuccessDTO<SUCCESS, LOG> {

    var id: Int = 0
    var success: SUCCESS? = null
    var error: ErrorBean<LOG>? = null

}
