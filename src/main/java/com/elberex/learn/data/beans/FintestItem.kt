/*
 * Mutable holder for one final test's display data: score and attempt counts, success and percent
 * values, availability, test settings, order and section state. The defaults mark an item that has
 * not been filled in yet: id -1, time -1, LOCKED and not available.
 */
package com.elberex.learn.data.beans

import com.elberex.core.data.common.TestSettings
import com.elberex.learn.data.beans.downloadable.SectionState

class FintestItem(
    var title: String = "",
    var points: Int = 0,
    var maxPoints: Int = 0,
    var attempts: Int = 0,
    var maxAttempts: Int = 0,
    var success: Int = 0,
    var persentTest: Int = 0,
    var available: Boolean = false,
    var id:Int = -1
) {
    var hasImages:Boolean = false
    var settings: TestSettings? = null
    var order: Int = 0
    var state: SectionState = SectionState.LOCKED
    var time = -1
}
