/*
 * Progress count over max, where toString truncates both, so 2.7 and 5.0 give "{2} / 5".
 */
package com.elberex.core.data

class ProgressComponent(var count: Float, val max: Float) {
    override fun toString(): String = "{${count.toInt()}} / ${max.toInt()}"
}
