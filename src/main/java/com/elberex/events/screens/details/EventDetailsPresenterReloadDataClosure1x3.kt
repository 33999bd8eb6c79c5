/*
 * Error handler for the reload stream that only prints the throwable's stack trace.
 */
package com.elberex.events.screens.details

import io.reactivex.functions.Consumer

internal object EventDetailsPresenterReloadDataClosure1x3 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
