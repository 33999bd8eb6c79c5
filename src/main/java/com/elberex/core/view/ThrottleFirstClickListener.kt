/*
 * Records the time of the last forwarded click in startThrottleTime and compares each new click
 * against delay milliseconds of wall-clock time. Every constructor leads into the one that takes a
 * delay and a lambda.
 */
package com.elberex.core.view

import android.view.View

/**
 * Предотвращает множественное нажатие, после единственного клика
 * на view в течении заданного интервала View.OnClickListener
 * с момента первого нажатия не будет работать
 */
class ThrottleFirstClickListener : View.OnClickListener {

    var startThrottleTime: Long = 0
    var delay = DEFAULT_THROTTLE_TIME
    var clickListener: ((v: View) -> Unit)? = null

    companion object {
        const val DEFAULT_THROTTLE_TIME = 300
    }

    interface OnClickListener {
        fun onClick(v: View)
    }

    constructor() : this(DEFAULT_THROTTLE_TIME, null)

    constructor(clickListener: OnClickListener?) : this({
        clickListener?.onClick(it)
    })

    constructor(clickListener: ((v: View) -> Unit)?) : this(DEFAULT_THROTTLE_TIME, clickListener)

    constructor(delay: Int, clickListener: ((v: View) -> Unit)?) {
        this.delay = delay
        this.clickListener = clickListener
    }

    override fun onClick(v: View) {
        val time = System.currentTimeMillis()
        // The check is strictly greater: with delay 300, clicks at 1000, 1300 and 1301 ms forward
        // only the first and the last; the initial value of 0 lets the first click through.
        if ((time - startThrottleTime) > delay) {
            startThrottleTime = time
            clickListener?.invoke(v)
        }
    }
}
