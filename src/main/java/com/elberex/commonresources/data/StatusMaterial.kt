/*
 * Lists material statuses, each paired with an order value running from 12 for LOCKED down to 0
 * for NONE.
 */
package com.elberex.commonresources.data

enum class StatusMaterial(val order: Int) {
    LOCKED(12),
    CHECKED_NOT_ACTIVE(11),
    VIEWED(10),
    PASSED(9),
    NEW(8),
    IN_PROGRESS(7),
    ON_CHECKING(6),
    CHECKED(5),
    SUCCESS(4),
    FAILURE(3),
    ASSIGNED(2),
    NOT_USED(1),
    NONE(0),
}
