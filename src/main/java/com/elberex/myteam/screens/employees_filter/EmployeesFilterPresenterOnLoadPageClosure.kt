/*
 * Sets up the repository run that loads one page of filter components for the employees filter
 * screen. The interactor fetches the page using the presenter's manager id, group arguments and
 * search query. On success the results go into the presenter's items and the view. The stub,
 * selection, padding and reset container are then refreshed, and the page callback learns whether
 * paging has ended.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.repository.RunnableEmitBuilder

import kotlinx.coroutines.delay

internal class EmployeesFilterPresenterOnLoadPageClosure(
    private val presenter: EmployeesFilterPresenter,
    private val page: Int,
    private val onLoadCallback: OnLoadPageFinishCallback
) : (RunnableEmitBuilder<List<ComponentData>>) -> Unit {
    override fun invoke(builder: RunnableEmitBuilder<List<ComponentData>>) {
        builder.execute {
            presenter.interactor.getFilters(
                page,
                presenter.managerId,
                presenter.arguments.groupId,
                presenter.arguments.groupType,
                presenter.searchQuery
            )
        }

        builder.onSuccess { filters, _ ->
            delay(200L)
            // The first page keeps every returned component. Later pages keep only the nested
            // items of the last component's ListComponent, so nothing is added when that lookup
            // fails.
            if (page <= 1) {
                presenter.items.addAll(filters)
            } else {
                (filters.lastOrNull()?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.let { items ->
                    presenter.items.addAll(items)
                }
            }
            // Paging ends on an empty result, or when a CountComponent on the last component, or
            // on the first item of its list, equals the page number. For example, page 3 with a
            // count of 3 ends paging, and a count of 5 does not.
            onLoadCallback.onLoadPageFinished(
                filters.isEmpty() || (filters.lastOrNull()?.data?.get(CountComponent::class.java) as? CountComponent)?.value == page.toLong() || ((filters.lastOrNull()?.data?.get(
                    ListComponent::class.java
                ) as? ListComponent)?.items?.firstOrNull()?.data?.get(CountComponent::class.java) as? CountComponent)?.value == page.toLong()
            )
            // With a non-empty search query and no items, the stub shows; otherwise it shows only
            // when the first item's list is empty.
            if (presenter.searchQuery.isNullOrEmpty().not() && presenter.items.isEmpty()) {
                presenter.view.showStubResult()
            } else {
                if ((presenter.items.firstOrNull()?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.isEmpty() == true) {
                    presenter.view.showStubResult()
                } else {
                    presenter.view.hideStubResult()
                }
            }
            presenter.invalidateSelection()
            if (presenter.hasParentInList(filters) && presenter.arguments.groupType == FilterConstants.TYPE_GROUP) {
                presenter.view.removeTopPadding()
            }
            if (page <= 1) {
                presenter.view.addItems(filters)
            } else {
                (filters.lastOrNull()?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.let { items ->
                    presenter.view.addItems(items)
                }
            }
            if (presenter.arguments.groupId != null && presenter.arguments.title != null && presenter.arguments.groupType == FilterConstants.TYPE_GROUP) {
                presenter.setupSelectResetContainer()
            }
            presenter.view.fadeOutProgress()
        }
        // Any error, HttpException or otherwise, hides progress and reports the page error.
        builder.onError { _ ->
            presenter.view.fadeOutProgress()
            presenter.view.showNetworkError()
            onLoadCallback.onLoadPageError()
        }
    }
}
