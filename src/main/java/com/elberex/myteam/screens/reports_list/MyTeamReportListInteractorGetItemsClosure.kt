/*
 * Builds the component list for the team reports screen as a suspend function that the interactor
 * can run. A leading header component always comes first. It is followed, when at least one module
 * report remains, by two section components and one item per module, and then, when the
 * "evaluations" module is available, by three more components. Module reports come from the
 * materials-passing API. The success, not-started and fail groups are merged and deduplicated,
 * then passed through the content-type filter provider, whose result decides which modules stay
 * and supplies their titles and types.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.repository.EmitListener
import com.elberex.myteam.screens.report_progress_learning.ReportModulePosition

internal class MyTeamReportListInteractorGetItemsClosure(
    val interactor: MyTeamReportListInteractor,
    private val managerId: Int?
) : suspend (EmitListener<*>) -> MutableList<ComponentData> {

    override suspend fun invoke(listener: EmitListener<*>): MutableList<ComponentData> {
        val data = mutableListOf<ComponentData>()
        val itemsData = mutableListOf<ComponentData>()

        // Collects module positions; the contains check drops an entry when an equal
        // ReportModulePosition is already present.
        val list = mutableListOf<ReportModulePosition>()

        // Added before the request, so the header is shown even when the materials call fails.
        data.add(ComponentData(MyTeamReportListInteractorGetItemsClosure1x1(this)))

        // A failed request leaves the module reports out of the list
        val materialsResponse = runCatching { interactor.api.getMaterialsPassing(managerId, null) }
            .getOrNull()
            ?.success

        materialsResponse?.materials?.apply {
            (success.orEmpty() + notStarted.orEmpty() + fail.orEmpty()).forEach {
                ReportModulePosition(
                    moduleId = it.moduleId,
                    typeId = interactor.convertType(it.type),
                    positionScreen = -1,
                    moduleName = it.moduleName
                ).also { newItem ->
                    if (!list.contains(newItem)) list.add(newItem)
                }
            }
        }

        // The provider's result fully replaces the collected list, so its order and contents are
        // what the screen shows.
        val newList = interactor.filterByContentTypeProvider.getFilters(
            list.map {
                FilterContentByModuleId(interactor.convertToContentType(it.typeId), it.moduleId)
            }
        )
        list.clear()
        newList.forEach {
            list.add(
                ReportModulePosition(
                    moduleId = it.moduleId,
                    typeId = interactor.convertContentTypeToId(it.type),
                    positionScreen = list.size + 1,
                    moduleName = it.title,
                )
            )
        }

        list.forEach {report ->
            itemsData.add(
                ComponentData(MyTeamReportListInteractorGetItemsClosure1x4x1(report))
            )
        }

        // Section components appear only with at least one module item, so an empty or failed
        // fetch shows no empty section.
        if(itemsData.size > 0) {
            data.add(ComponentData(MyTeamReportListInteractorGetItemsClosure1x5(this)))
            data.add(ComponentData(MyTeamReportListInteractorGetItemsClosure1x6(this)))
            data.addAll(itemsData)
        }

        // Independent of the module items, so these three can appear even when the fetch fails.
        if(interactor.availabilityProvider.isModuleAvailable("evaluations")){
            data.add(ComponentData(MyTeamReportListInteractorGetItemsClosure1x7(this)))
            data.add(ComponentData(MyTeamReportListInteractorGetItemsClosure1x8(this)))
            data.add(ComponentData(MyTeamReportListInteractorGetItemsClosure1x9(this)))
        }

        return data
    }
}
