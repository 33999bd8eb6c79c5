/*
 * The states a section or final test can be in: passed, available, locked or failed.
 */
package com.elberex.learn.data.beans.downloadable

enum class SectionState {
    PASSED,
    AVAILABLE,
    LOCKED,
    FAILED;
}
