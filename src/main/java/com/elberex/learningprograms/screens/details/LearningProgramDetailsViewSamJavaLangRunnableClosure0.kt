/*
 * Wraps a Kotlin function as a Runnable; run discards the function's result.
 */
package com.elberex.learningprograms.screens.details

internal class LearningProgramDetailsViewSamJavaLangRunnableClosure0(
        private val function: () -> Any
) : Runnable {

    override fun run() {
        function()
    }
}
