/*
 * Extends the down-scroll callback with a notification for reaching the top.
 */
package com.elberex.core.services

interface OnTopDownScrollListener: OnDownScrollListener {
    fun onScrollIsTop()
}
