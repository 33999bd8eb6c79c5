/*
 * Callable that sets up a RunnableEmitBuilder by registering an execute step and an error handler.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.core.services.repository.RunnableEmitBuilder

internal class LongreadInteractorSetLastWatchedPageClosure(
    internal val interactor: LongreadInteractor,
    internal val id:Int,
    internal val page:String
):(RunnableEmitBuilder<Unit>)->Unit{
    override fun invoke(builder: RunnableEmitBuilder<Unit>) {
        // Passing this gives the step the interactor, id and page.
        builder.execute(LongreadInteractorSetLastWatchedPageClosure1x1(this))
        builder.onError(LongreadInteractorSetLastWatchedPageClosure1x2())
    }

}
