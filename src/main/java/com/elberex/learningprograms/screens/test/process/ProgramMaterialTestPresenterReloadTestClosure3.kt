package com.elberex.learningprograms.screens.test.process

/**
 * Error handler that does nothing, so a failed reload leaves the screen as it is.
 */
internal class ProgramMaterialTestPresenterReloadTestClosure3 : suspend (Throwable) -> Unit {

    // The error is ignored
    override suspend fun invoke(error: Throwable) {

    }

}
