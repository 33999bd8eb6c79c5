/*
 * Wraps the team-management REST endpoints for the UI: most public methods call one Retrofit
 * endpoint, run the shared ErrorChecker, and often pass the reply through MyTeamConverter into
 * screen beans. Methods that return Single go through the private checkErrors extension. Suspend
 * methods either call errorChecker.checkError directly or return the raw envelope unchecked,
 * leaving the caller to inspect it. Request bodies are built as Gson JsonObjects, and
 * mapToFilterRequest turns the form and group filter trees into the one "filter" payload that
 * getUsersByFilters and getUsersCount both send.
 */
package com.elberex.myteam.services

import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.core.data.FilterState
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.core.view.results_widget.WidgetDeserializer
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeDetailsMaterialBean
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository.FormFilterBody
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository.GroupFilterBody
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsResponse
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.filter.GroupsHierarchyResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterItemResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Single
import java.util.LinkedList
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.Pair
import okhttp3.OkHttpClient
import retrofit2.Response

/**
 * Only converter and errorChecker are kept as fields; baseUrl, the client and the event bus go
 * straight to the RetrofitInteractorService parent.
 */
@Singleton
class MyTeamApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus,
    private val converter: MyTeamConverter,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<MyTeamRetrofitApi>(baseUrl, okClient, eventBus) {

    /**
     * Tells the parent which Retrofit interface to build, so every getRetrofitService() call below
     * reaches MyTeamRetrofitApi endpoints.
     */
    override fun getServiceClass() = MyTeamRetrofitApi::class.java

    /**
     * The converter runs only after checkErrors has seen the HTTP result and the body, so a
     * throwing checker ends the Single before mapping.
     */
    fun getMaterials(managerId: Int): Single<List<MaterialListBean>> {
        return getRetrofitService()
            .getMaterials(managerId)
            .checkErrors()
            .map { converter.mapToListMaterialListBean(it) }
    }

    /**
     * Rx twin of getEmployees that calls a separate endpoint method but shares the same converter
     * mapping.
     */
    @Deprecated("rxJava is deprecated in project")
    fun getEmployeesSingle(managerId: Int): Single<List<EmployeeListBean>> = getRetrofitService()
        .getAllEmployeesSingle(managerId)
        .checkErrors()
        .map { converter.mapToListEmployeeListBean(it) }

    /**
     * The suspend endpoint returns the body directly, so the check happens inline and a throwing
     * checker stops the conversion.
     */
    suspend fun getEmployees(managerId: Int): List<EmployeeListBean> = getRetrofitService()
        .getAllEmployees(managerId)
        .let {
            // Must run before the conversion so an error body is never mapped into beans.
            errorChecker.checkError(it)
            converter.mapToListEmployeeListBean(it)
        }

    /**
     * The type string is forwarded as given, with no validation here.
     */
    fun getMaterialEmployees(
        type: String,
        trainingId: Int
    ): Single<List<MaterialDetailEmployeeBean>> =
        getRetrofitService()
            .getEmployeesForMaterial(type, trainingId)
            .checkErrors()
            .map { converter.mapToListMaterialDetailEmployeeBean(it) }

    /**
     * Same endpoint family as getMaterialEmployees plus managerId, but the response comes back
     * unmapped for the caller to convert.
     */
    fun getMaterialEmployeesNew(
        type: String,
        trainingId: Int,
        managerId: Int
    ): Single<MaterialFullDetailsResponse> =
        getRetrofitService()
            .getEmployeesForMaterialNew(type, trainingId, managerId)
            .checkErrors()

    /**
     * The converter turns the answers response into a map keyed by AnswerStatus.
     */
    fun getAnswers(
        type: String,
        trainingId: Int,
        userId: Int,
        managerId: Int
    ): Single<Map<AnswerStatus, List<Question>>> =
        getRetrofitService()
            .getAnswers(type, trainingId, userId, managerId)
            .checkErrors()
            .map { converter.convert(it) }

    /**
     * Reuses the getAnswers endpoint with the type fixed to "interviews" and returns the response
     * without conversion.
     */
    fun getSurveyAnswersList(
        surveyId: Int,
        userId: Int,
        managerId: Int
    ): Single<AnswersResponse> =
        getRetrofitService()
            .getAnswers("interviews", surveyId, userId, managerId)
            .checkErrors()

    /**
     * No checkErrors here, so the caller gets whatever the endpoint returns and no checker runs on
     * it.
     */
    fun assignReward(
        badgeId: Int,
        userId: Int,
        comment: String
    ) =
        JsonObject()
            .apply {
                addProperty("badge_id", badgeId)
                addProperty("user_id", userId)
                addProperty("comment", comment)
            }.let {
                getRetrofitService().assignReward(it)
            }

    /**
     * Passes null as the endpoint's second argument, and after checkErrors also tests the
     * envelope's own error flag.
     */
    fun getUserMaterials(userId: Int): Single<Pair<RewardDataComponent, List<EmployeeDetailsMaterialBean>>> =
        getRetrofitService()
            .getMaterialsForUser(userId, null)
            .checkErrors()
            .map {
                // Throwing inside map makes the Single fail with the server's error message
                // instead of emitting a value.
                if (it.isError()) throw Exception(it.error.message)
                // The success payload is cast, so a success of any other type fails with a
                // ClassCastException.
                return@map converter.mapToListEmployeeDetailsMaterialBean(it.success as EmployeeDetailsResponse)
            }

    /**
     * HTTP failures are passed to the error checker before the error continues downstream, and
     * successful bodies that are BaseElberexBean are checked too, so a checker that throws turns a
     * success into an error.
     */
    private fun <T : Any> Single<T>.checkErrors(): Single<T> =
        doOnError {
            // doOnError only observes: the original error still reaches the subscriber, and if the
            // checker throws, RxJava delivers both errors together as a CompositeException.
            if (it is HttpException && it.response() != null) {
                // Generic types are erased, so this cast does not check the body's real type at
                // runtime.
                errorChecker.checkError(it.response() as Response<BaseElberexBean<String, String>>)
            }
        }
            .map {
                // Values that are not envelopes, such as plain DTOs, pass through with no check.
                if (it is BaseElberexBean<*, *>) {
                    errorChecker.checkError(it)
                }
                // The value is returned unchanged, so checking never alters a successful result.
                it
            }

    /**
     * Returns the whole envelope, not just success, after the checker has seen it.
     */
    suspend fun getInfoEmployee(employeeId: Int, managerId: Int): BaseElberexBean<EmployeeDetailsDto, Any> =
        getRetrofitService().getInfoEmployee(employeeId, managerId)
            .let {
                errorChecker.checkError(it)
                it
            }

    /**
     * Unwraps success only after the check, so callers receive just the payload.
     */
    fun getEmployeeMaterials(userId: Int, managerId: Int): Single<EmployeeMaterialsResponse> =
        getRetrofitService()
            .getEmployeeMaterials(userId, managerId)
            .checkErrors()
            .map { it.success }

    /**
     * Unlike assignReward, the revoke call goes through checkErrors.
     */
    fun revokeAward(assignmentId: Int) =
        JsonObject()
            .apply {
                addProperty("badge_assignment_id", assignmentId)
            }.let {
                getRetrofitService().revokeAward(it)
            }
            .checkErrors()

    /**
     * Same pattern as getEmployeeMaterials: check first, then unwrap success.
     */
    fun getReports(managerId: Int): Single<ReportListDto> =
        getRetrofitService()
            .getReports(managerId)
            .checkErrors()
            .map { it.success }

    /**
     * This method and the next three return the raw envelope with no checker call, and null
     * arguments are forwarded unchanged.
     */
    suspend fun getMaterialsPassing(
        managerId: Int?, type: String?, moduleId: Int? = null,
    ): BaseElberexBean<ReportMaterialsResponse, Any> =
        getRetrofitService().getMaterialsPassing(managerId, type, moduleId)

    suspend fun getUserActivity(managerId: Int?): BaseElberexBean<UserActivityResponse, Any> =
        getRetrofitService().getUserActivity(managerId)

    suspend fun getAveragePassing(managerId: Int?): BaseElberexBean<AveragePassingResponse, Any> =
        getRetrofitService().getAveragePassing(managerId)

    suspend fun getTeamResults(managerId: Int?): BaseElberexBean<TeamResultsResponse, Any> =
        getRetrofitService().getTeamResults(managerId)

    /**
     * also runs the checker but hands the envelope back unchanged.
     */
    suspend fun getProgramMaterials(
        userId: Int, programId: Int, managerId: Int?
    ): BaseElberexBean<ProgramDetailsResponse, Any> =
        getRetrofitService().getProgramDetails(userId, programId, managerId)
            .also { errorChecker.checkError(it) }

    suspend fun getProgramMaterial(
        userId: Int,
        programId: Int,
        materialId: Int,
        managerId: Int?
    ): BaseElberexBean<ProgramMaterialResponse, Any> =
        getRetrofitService().getProgramMaterial(userId, programId, materialId, managerId)
            .also { errorChecker.checkError(it) }

    /**
     * Unchecked; the caller must inspect the envelope.
     */
    suspend fun getFilters(managerId: Int): BaseElberexBean<MyTeamFilterResponse, Any> =
        getRetrofitService().getFilters(managerId)

    /**
     * Paging and manager go as separate parameters; id and search go in a JSON body built per
     * call.
     */
    suspend fun getFilterForm(
        page: Int = 0,
        managerId: Int? = null,
        id: Int? = null,
        search: String? = null
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> =
        getRetrofitService().getFilterFormAnswers(
            page,
            managerId,
            JsonObject().apply {
                // A single id is sent as a one-element array, for example 7 becomes
                // {"question_ids":[7]}.
                id?.let { add("question_ids", JsonArray().apply { add(it) }) }
                // An empty search is left out just like null, so with no id and no search the body
                // is {}.
                if (!search.isNullOrEmpty()) {
                    addProperty("search", search)
                }
            }
        )

    /**
     * The body comes from the json builder with a closure bound to rootId, while managerId and
     * page are passed separately.
     */
    suspend fun getHierarchy(
        managerId: Int?,
        rootId: Int,
        page: Int
    ): BaseElberexBean<GroupsHierarchyResponse, Any> =
        getRetrofitService().getHierarchy(
            managerId,
            page,
            json { MyTeamApiServiceGetHierarchyClosure2(rootId)(this) }
        )

    /**
     * Every argument is forwarded unchanged and the result is not checked.
     */
    suspend fun getFilterGroupItems(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        groupType: String?,
        searchQuery: String?
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> =
        getRetrofitService()
            .getFilterGroupItems(page, managerId, groupId, groupType, searchQuery)

    /**
     * Sends the same filter body as getUsersCount and converts each user in success.users one by
     * one.
     */
    fun getUsersByFilters(
        managerId: Int,
        formFilter: MultiTreeNode<FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterBody>
    ): Single<List<EmployeeListBean>> =
        getRetrofitService()
            .getEmployeesByFilters(
                managerId, mapToFilterRequest(formFilter, groupFilter)
            ).checkErrors()
            .map { it.success.users.map(converter::mapToEmployeeListBean) }

    /**
     * Returns the envelope unchecked; only the endpoint method differs from getUsersByFilters.
     */
    suspend fun getUsersCount(
        managerId: Int?,
        formFilter: MultiTreeNode<FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterBody>
    ): BaseElberexBean<UsersCountResponse, Any> =
        getRetrofitService().getUserList(
            managerId, mapToFilterRequest(
                formFilter, groupFilter
            )
        )

    /**
     * Passes null as the endpoint's first argument and runs the checker before returning the
     * envelope.
     */
    suspend fun getRootGroups(page: Int): BaseMetaElberexBean<GroupsDto, Any> =
        getRetrofitService().getRootGroups(null, page).let {
            errorChecker.checkError(it)
            it
        }

    /**
     * Builds {"filter":{"forms":[...],"groups":[...]}} from the checked leaves of both trees.
     */
    private fun mapToFilterRequest(
        formFilter: MultiTreeNode<FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterBody>
    ) = JsonObject().apply {
        // Each child of the form root that has children is a question keyed by its id, or 0 if
        // null. Its value is the non-null values of its CHECKED children. For example, question 5
        // with answers A checked and B unchecked gives 5 to [A]. Two questions with the same key
        // keep only the last list.
        val fullFormFilterMap = formFilter
            .subtrees()
            .filter { it.subtrees().isNotEmpty() }
            .associate {
                (it.data().id ?: 0) to it.subtrees()
                    .filter { value -> value.data().state == FilterState.CHECKED }
                    .mapNotNull { value -> value.data().value }
            }
        add("filter",
            JsonObject().apply {
                add("forms",
                    JsonArray().apply {
                        fullFormFilterMap.forEach {
                            // Questions with no checked answers are skipped, so forms may be an
                            // empty array.
                            if (it.value.isNotEmpty())
                                add(JsonObject().apply {
                                    addProperty("id", it.key)
                                    add("answers", JsonArray().apply {
                                        it.value.forEach { value ->
                                            add(value)
                                        }
                                    })
                                })
                        }
                    })

                // Each CHECKED node from asSequence is paired with the id of the second element of
                // its path, then grouped by that root. For example, checked nodes 12 and 15 under
                // root 3 give {"root_id":3,"ids":[12,15]}. Nodes with a null id are dropped, but a
                // null root id stays as its own group.
                add("groups",
                    groupFilter.asSequence()
                        .filter { node -> node.data().state == FilterState.CHECKED }
                        .mapNotNull { node ->
                            // the second element of the path is the root group of the node
                            groupFilter.path(node)
                                .let { path -> (path as LinkedList<out TreeNode<GroupFilterBody>?>)[1]?.data()?.id }
                                .let { rootId -> node.data().id?.let { id -> rootId to id } }
                        }
                        .groupBy { pair -> pair.first }
                        .let { map ->
                            JsonArray().apply {
                                map.forEach { entry ->
                                    add(JsonObject().apply {
                                        // A null root key is written as JSON null.
                                        addProperty("root_id", entry.key)
                                        add("ids", JsonArray().apply {
                                            entry.value.forEach { value ->
                                                add(value.second)
                                            }
                                        })
                                        // Always sent as an empty array, whatever the tree holds.
                                        add("ids_with_inheritance", JsonArray())
                                    })
                                }
                            }
                        })
            })
    }

    /**
     * Each deserializer gets a lambda that calls getGson() when it runs, rather than a Gson fixed
     * while the builder is still being set up.
     */
    override fun createGson(): GsonBuilder = super.createGson()
        .registerTypeAdapter(
            WidgetData::class.java,
            (::WidgetDataDeserializer) { getGson() })
        .registerTypeAdapter(
            Option::class.java,
            (::AnswerDeserializer) { getGson() })
        .registerTypeAdapter(
            Widget::class.java,
            (::WidgetDeserializer) { getGson() })

}
