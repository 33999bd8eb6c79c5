/*
 * Suspend error callback that handles every Throwable only by printing its stack trace to standard
 * error.
 */
package com.elberex.learningprograms.screens.longread

internal class LongreadPresenterOnLongreadEndWatchingClosure : suspend (Throwable) -> Unit {
    override suspend fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
