/*
 * Collects the outputs of one sync run. Each list starts empty, so listeners whose type was not
 * fetched, and all listeners after a failed run, see empty data rather than null. The isSuccess
 * and throwable fields tell which outcome was delivered.
 */
package com.elberex.myteam.services.sync

import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.myteam.data.beans.EmployeeDetailsMaterialBean
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.data.beans.MaterialListBean

class SyncResults(
    var isSuccess: Boolean = false,
    var throwable: Throwable? = null,
    var employees: List<EmployeeListBean> = emptyList(),
    var materials: List<MaterialListBean> = emptyList(),
    var employeesByTraining: List<MaterialDetailEmployeeBean> = emptyList(),
    var trainingsByEmployee: Pair<RewardDataComponent, List<EmployeeDetailsMaterialBean>> = Pair(RewardDataComponent(emptyList(), emptyList()), emptyList())
)
