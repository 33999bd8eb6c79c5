/*
 * Runs as a suspend function on a coroutine scope and asks the inner repository for learn data
 * from the network source only, handing it the held updated-at result and extra arguments.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.CoroutineScope

internal class LearnCompoundRepositoryUpdateDataClosure2(
    val repository: LearnCompoundRepository,
    val listener: EmitListener<LearnDatabaseNewModel>,
    val result: LearnUpdatedAtData,
    val args: Array<out Any>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each callback object gets this closure, so it can reach the listener, repository, result
        // and args held here; the spread args sit between result and the network source.
        repository.repository.getData(
            EmitBuilder<LearnDatabaseNewModel>()
                .onError(LearnCompoundRepositoryUpdateDataClosure2x1(this))
                .onSuccess(LearnCompoundRepositoryUpdateDataClosure2x2(this))
                .onCompleted(
                    LearnCompoundRepositoryUpdateDataClosure2x3(this)
                )
                .build(), result, *args, Source.NETWORK
        )
    }
}
