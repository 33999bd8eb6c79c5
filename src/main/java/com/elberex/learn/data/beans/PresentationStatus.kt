/*
 * The progress states a presentation can report, from locked through passed or failed, plus
 * unknown.
 */
package com.elberex.learn.data.beans

enum class PresentationStatus {
    PASSED,
    AVAILABLE,
    LOCKED,
    FAILED,
    NOT_STARTED,
    NOT_FINISHED,
    UNKNOWN;
}
