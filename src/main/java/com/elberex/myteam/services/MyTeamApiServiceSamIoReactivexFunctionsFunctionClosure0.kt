/*
 * Adapts any Kotlin function of T into an RxJava Function by direct delegation.
 */
package com.elberex.myteam.services

import io.reactivex.functions.Function

internal class MyTeamApiServiceSamIoReactivexFunctionsFunctionClosure0<T : Any>(private val function: (T) -> Any?) : Function<T, Any?> {
    override fun apply(obj: T) = function(obj)
}
