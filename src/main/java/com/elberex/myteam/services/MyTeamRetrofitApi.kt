/*
 * Declares the HTTP endpoints behind the team manager's views of employees, learning materials,
 * test answers, reports, filters and badge awards; Retrofit builds the implementation from these
 * annotations. Older calls return an RxJava Single, which is cold and sends nothing until
 * subscribed, while newer ones are suspend functions that must be called from a coroutine. Almost
 * every response is wrapped in BaseElberexBean, and the paged ones in BaseMetaElberexBean. The
 * interface holds no state, so the calls need no set order, and most are scoped by a manager_id
 * query parameter.
 */
package com.elberex.myteam.services

import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsResponse
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.employees.UsersByFiltersResponse
import com.elberex.myteam.services.dtos.filter.GroupsHierarchyResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterItemResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.materials.MaterialsResponse
import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MyTeamRetrofitApi {

    /**
     * Hits the same endpoint as getAllEmployees and returns the same response type, wrapped in a
     * Single instead of suspending.
     */
    @Deprecated(message = "rxJava is deprecated in project")
    @GET("myteam/employees")
    fun getAllEmployeesSingle(@Query("manager_id") mangerId: Int): Single<EmployeesResponse>

    @GET("myteam/employees")
    suspend fun getAllEmployees(@Query("manager_id") mangerId: Int): EmployeesResponse

    /**
     * Retrofit adds one types parameter per vararg element, so passing two types gives two
     * repeated types entries, and passing none gives no entry. A null status drops that parameter.
     */
    @GET("myteam/employees/{userId}")
    fun getMaterialsForUser(
        @Path("userId") userId: Int,
        @Query("status") status: String?,
        @Query("types") vararg types: String
    ): Single<BaseElberexBean<EmployeeDetailsResponse, Any>>

    @GET("myteam/reports")
    fun getReports(@Query("manager_id") managerId: Int): Single<BaseElberexBean<ReportListDto, Any>>

    /**
     * The same vararg rule holds here: each type becomes its own repeated types query entry.
     */
    @GET("myteam/materials")
    fun getMaterials(
        @Query("manager_id") managerId: Int,
        @Query("types") vararg types: String
    ): Single<MaterialsResponse>

    /**
     * Retrofit URL-encodes path values, so a slash inside materialType is escaped and does not add
     * a path segment.
     */
    @GET("myteam/{materialType}/{materialId}/employees")
    fun getEmployeesForMaterial(
        @Path("materialType") materialType: String,
        @Path("materialId") materialId: Int
    ): Single<MaterialDetailsResponse>

    /**
     * Uses the same URL as getEmployeesForMaterial but adds manager_id and decodes into
     * MaterialFullDetailsResponse, so the two cannot be swapped without changing the callers.
     */
    @GET("myteam/{materialType}/{materialId}/employees")
    fun getEmployeesForMaterialNew(
        @Path("materialType") materialType: String,
        @Path("materialId") materialId: Int,
        @Query("manager_id") managerId: Int
    ): Single<MaterialFullDetailsResponse>

    @GET("myteam/{type}/{materialId}/employees/{userId}/answers")
    fun getAnswers(
        @Path("type") type: String,
        @Path("materialId") materialId: Int,
        @Path("userId") userId: Int,
        @Query("manager_id") managerId: Int
    ): Single<AnswersResponse>

    @GET("myteam/employees/{userId}/materials")
    fun getEmployeeMaterials(
        @Path("userId") id: Int,
        @Query("manager_id") managerId: Int
    ): Single<BaseElberexBean<EmployeeMaterialsResponse, Any>>

    /**
     * The JsonObject goes to the body converter as built, so the caller must assemble the exact
     * fields the server expects; the result carries an Int payload.
     */
    @POST("achievements/badges/users/assign")
    fun assignReward(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    /**
     * Sends its JsonObject body unchanged, the same way assignReward does.
     */
    @POST("achievements/badges/users/remove")
    fun revokeAward(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    @GET("myteam/filters")
    suspend fun getFilters(@Query("manager_id") managerId: Int): BaseElberexBean<MyTeamFilterResponse, Any>

    /**
     * When page and perPage are left out, Kotlin fills in 0 and 20 before the Retrofit call, so
     * the first page of twenty is requested. A null managerId drops manager_id.
     */
    @GET("groups/root-groups")
    suspend fun getRootGroups(
        @Query("manager_id") managerId: Int?,
        @Query("page") page: Int = 0,
        @Query("per_page") perPage: Int = 20,
    ): BaseMetaElberexBean<GroupsDto, Any>

    /**
     * Any null argument drops its query key, so a call with only page set asks for unfiltered,
     * unsearched groups. The key is the literal name types[].
     */
    @GET("myteam/employees/groups")
    suspend fun getFilterGroupItems(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Query("group_id") groupId: Int?,
        @Query("types[]") groupType: String?,
        @Query("search") search: String?,
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * withGroups defaults to 1, so the group data is requested unless a caller passes another
     * value.
     */
    @GET("myteam/employees/{user_id}/info")
    suspend fun getInfoEmployee(
        @Path("user_id") employeeId: Int,
        @Query("manager_id") managerId: Int,
        @Query("withGroups") withGroups: Int = 1,
    ): BaseElberexBean<EmployeeDetailsDto, Any>

    /**
     * The filter travels as a JSON body on a POST, while the page and manager go in the query
     * string.
     */
    @POST("myteam/groups")
    suspend fun getHierarchy(
        @Query("manager_id") managerId: Int?,
        @Query("page") page: Int,
        @Body json: JsonObject,
    ): BaseElberexBean<GroupsHierarchyResponse, Any>

    @POST("myteam/employees/form-answers")
    suspend fun getFilterFormAnswers(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Body json: JsonObject,
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * Despite the name, this decodes into UsersCountResponse from the count endpoint;
     * getEmployeesByFilters fetches the users for the same kind of body.
     */
    @POST("myteam/employees/filter/count")
    suspend fun getUserList(
        @Query("manager_id") managerId: Int?,
        @Body json: JsonObject,
    ): BaseElberexBean<UsersCountResponse, Any>

    /**
     * A null managerId drops manager_id, so the request carries only the user and program path
     * values.
     */
    @GET("myteam/employee/{user_id}/progress/learning_programs/{program_id}")
    suspend fun getProgramDetails(
        @Path("user_id") userId: Int,
        @Path("program_id") programId: Int,
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<ProgramDetailsResponse, Any>

    @GET("myteam/employee/{user_id}/progress/learning_programs/{program_id}/material/{material_id}")
    suspend fun getProgramMaterial(
        @Path("user_id") userId: Int,
        @Path("program_id") programId: Int,
        @Path("material_id") materialId: Int,
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<ProgramMaterialResponse, Any>

    /**
     * The error type parameter here is String, unlike the Any used elsewhere, so callers read
     * errors from this call differently.
     */
    @POST("myteam/employees/filter")
    fun getEmployeesByFilters(
        @Query("manager_id") managerId: Int?,
        @Body json : JsonObject
    ): Single<BaseElberexBean<UsersByFiltersResponse, String>>

    /**
     * This report call and the two below it each take a nullable manager; passing null sends the
     * request without any query parameters.
     */
    @GET("myteam/reports/tests_scores")
    suspend fun getTeamResults(@Query("manager_id") managerId: Int?): BaseElberexBean<TeamResultsResponse, Any>

    @GET("myteam/reports/tests_average_passing")
    suspend fun getAveragePassing(@Query("manager_id") managerId: Int?): BaseElberexBean<AveragePassingResponse, Any>

    @GET("myteam/reports/users_activity")
    suspend fun getUserActivity(@Query("manager_id") managerId: Int?): BaseElberexBean<UserActivityResponse, Any>

    /**
     * A null moduleId or type removes module_id or material_type from the query.
     */
    @GET("myteam/reports/materials_passing")
    suspend fun getMaterialsPassing(
        @Query("manager_id") managerId: Int?,
        @Query("material_type") type: String?,
        @Query("module_id") moduleId: Int?
    ): BaseElberexBean<ReportMaterialsResponse, Any>
}
