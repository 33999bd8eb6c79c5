package com.elberex.attestation.screens.tests.details

/**
 * Stateless singleton, so every use shares one instance; invoking it deliberately does nothing.
 */
internal object TestDetailsAndroidViewQuestionsErrorLayoutClosure2 : () -> Unit {
    override fun invoke() {
        // No action for the questions error layout
    }
}
