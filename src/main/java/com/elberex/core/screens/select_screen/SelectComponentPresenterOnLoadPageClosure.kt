/*
 * Configures a paged load request: the builder gets execute and start handlers, then success and
 * error handlers that update the presenter's page view, choose the selected item and report the
 * outcome to the page-finish callback. The presenter's requestJob is cleared on completion and on
 * generic failures.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.repository.RunnableEmitBuilder
import java.util.concurrent.CancellationException

class SelectComponentPresenterOnLoadPageClosure internal constructor(
        internal val presenter: SelectComponentPresenter,
        internal val page: Int,
        internal val onLoadCallback: OnLoadPageFinishCallback
) : (RunnableEmitBuilder<Pair<List<ComponentData>, Meta>>) -> Unit {

    override fun invoke(builder: RunnableEmitBuilder<Pair<List<ComponentData>, Meta>>) {
        builder.run {
            execute(SelectComponentPresenterOnLoadPageClosure1x1(this@SelectComponentPresenterOnLoadPageClosure))
            onStart(SelectComponentPresenterOnLoadPageClosure1x2(this@SelectComponentPresenterOnLoadPageClosure))
            // Drops the presenter's reference to the finished request.
            onCompleted {
                presenter.requestJob = null
            }

            onSuccess { (components, meta), _ ->
                presenter.pageView.apply {
                    // Page 1 or lower replaces the list, while later pages append, so page 3 adds
                    // to the items from pages 1 and 2.
                    if (page <= 1) {
                        setItems(components)
                    } else {
                        addItems(components)
                    }
                }
                // Picks the item whose IdComponent id equals currentId; with no current id, the
                // first item of unfiltered page 1 is taken. With no match, only the submit button
                // is refreshed.
                val component = components.find {
                    val component = it.data[IdComponent::class.java] as? IdComponent
                    return@find component?.id == presenter.currentId
                            || (presenter.currentId == null && page == 1
                            && presenter.query.isEmpty())
                }
                when (component) {
                    null -> presenter.invalidateSubmitButton()
                    else -> presenter.setSelected(component)
                }
                // Passes true only for the last page, e.g. page 4 when pagesCount is 4.
                onLoadCallback.onLoadPageFinished(page == meta.pagination.pagesCount)
            }
            onError { error ->
                when (error) {
                    is CodeException -> {
                        // Other error codes are ignored.
                        when (error.code) {
                            ErrorCodes.VERIFICATION_ROOT_GROUP_REMOVED
                            -> presenter.router.backWithResult(RemoveGroupArguments(presenter.arguments.parentId))
                            ErrorCodes.VERIFICATION_INNER_GROUP_REMOVED
                            -> {
                                // Reloads at the parent group after the inner group is removed.
                                presenter.currentId = presenter.arguments.parentId
                                presenter.onRefresh()
                            }
                        }
                    }
                    is CancellationException -> Unit
                    else -> {
                        // Cancellation is ignored; any other non-code failure also drops the job
                        // reference before the error is shown.
                        presenter.requestJob = null
                        error.printStackTrace()
                        presenter.pageView.showNetworkError()
                        presenter.updateEmptyPlaceholder()
                        onLoadCallback.onLoadPageError()
                    }
                }
            }
        }
    }
}
