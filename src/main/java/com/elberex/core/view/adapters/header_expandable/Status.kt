/*
 * Declares four enum states, in ordinal order from NOT_STARTED to REWARDS.
 */
package com.elberex.core.view.adapters.header_expandable

enum class Status {
    NOT_STARTED,
    SUCCESS,
    FAIL,
    REWARDS
}
