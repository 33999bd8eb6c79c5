package com.elberex.info.screens.main

/**
 * Suspend callback that takes a Throwable and completes without rethrowing it.
 */
internal class InfoCategoriesPresenterOnRefreshClosure2 : suspend (Throwable) -> Unit {
    // Refresh failures are ignored.
    override suspend fun invoke(error: Throwable) {
    }
}
