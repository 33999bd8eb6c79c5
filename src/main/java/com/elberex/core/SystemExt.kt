/*
 * Gives the current wall-clock time in whole seconds by integer division, which drops the
 * millisecond remainder.
 */
package com.elberex.core

class SystemExt {
    companion object {
        fun currentTimeSeconds(): Long {
            return System.currentTimeMillis() / 1000L
        }
    }
}
