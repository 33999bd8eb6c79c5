/*
 * Rule check states whose nullable success code is set on all three: -1, 1, 0.
 */
package com.elberex.core.view.password_rules

enum class RuleStatus(val success: Int?) {
    NONE(-1),
    VALID(1),
    INVALID(0)
}
