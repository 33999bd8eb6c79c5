/*
 * RxJava mapping step that unwraps a BaseElberexBean and yields its success value, the
 * ReportListDto, without reading anything else in the envelope.
 */
package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import io.reactivex.functions.Function

internal object MyTeamApiServiceGetReportsClosure : Function<BaseElberexBean<ReportListDto, Any>, ReportListDto> {
    override fun apply(it: BaseElberexBean<ReportListDto, Any>): ReportListDto = it.success
}
