/*
 * Handles a failure passed to this suspend callback by printing the throwable's stack trace.
 */
package com.elberex.learningprograms.screens.longread

internal class LongreadPresenterOnDataLoadClosure2 : suspend (Throwable) -> Unit {
    override suspend fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
