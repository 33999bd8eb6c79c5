/*
 * Suspend no-argument callback that returns at once without touching any state.
 */
package com.elberex.learn.screens.sections

internal class SectionPresenterReloadDataClosure3 : suspend () -> Unit {
    override suspend fun invoke() {
        // Intentionally does nothing.
    }
}
