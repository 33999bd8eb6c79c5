/*
 * Suspend callback with no parameters whose invocation does nothing.
 */
package com.elberex.learningprograms.screens.test.process

internal class ProgramMaterialTestPresenterReloadTestClosure4 : suspend () -> Unit {
    override suspend fun invoke() {

    }
}
