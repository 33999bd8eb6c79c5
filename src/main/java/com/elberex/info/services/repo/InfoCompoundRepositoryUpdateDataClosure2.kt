/*
 * Runs as a suspendable block that asks the owner's repository for InfoDatabaseData from the
 * network. Error, success and completion each go to a helper object that receives this closure and
 * so can reach its fields.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.CoroutineScope

internal class InfoCompoundRepositoryUpdateDataClosure2(
    val owner: InfoCompoundRepository,
    val listener: EmitListener<InfoDatabaseData>,
    val result: InfoUpdatesData,
    val args: Array<out Any>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The passed arguments put result first, then the caller's args in order, then
        // Source.NETWORK last; args [a, b] gives [result, a, b, NETWORK].
        owner.repository.getData(
            emitter = EmitBuilder<InfoDatabaseData>()
                .onError(InfoCompoundRepositoryUpdateDataClosure2x1(this))
                .onSuccess(InfoCompoundRepositoryUpdateDataClosure2x2(this))
                .onCompleted(InfoCompoundRepositoryUpdateDataClosure2x3(this))
                .build(),
            args = *arrayOf(result, *args, Source.NETWORK)
        )
    }
}
