/*
 * Error handler for a suspend call that only prints the throwable's stack trace.
 */
package com.elberex.info.screens.materials

internal class MaterialsPresenterReloadDataClosure2: suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        error.printStackTrace()
    }

}
