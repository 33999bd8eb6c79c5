/*
 * Turns server replies into events and exceptions: each checkError overload reduces its input (raw
 * JSON, a Retrofit Response or a state-handler container) to a BaseElberexBean and passes it to
 * checkError(bean). That method fires a UI-thread event on the AppEventBus for known error codes
 * and then throws, so a normal return means the reply was not an error. Unsuccessful or empty
 * replies surface as RequestException, server error codes as UpdateException, and maintenance as
 * MaintenanceException.
 */
package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.IOException
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

@Singleton
class ErrorChecker @Inject constructor(private val eventBus: AppEventBus) {
    private val gson = Gson()

    fun parseFromJson(response: String, type: Type): BaseElberexBean<*, *>? {
        return gson.fromJson(response, type)
    }

    fun checkError(response: String) {
        val bean = parseFromJson(response, BaseElberexBean::class.java)
        checkError(bean)
    }

    /**
     * Null beans and beans without the error flag return normally; every other bean ends in an
     * exception, including codes with no branch, which fire no event.
     */
    fun checkError(bean: BaseElberexBean<*, *>?) {
        if (bean != null && bean.isError) {
            // Only the update, logout and access-code branches set it; it is passed into
            // UpdateException.
            var hideLoader = false

            val error = bean.error
            when (error.code) {
                ErrorCodes.REQUEST_MODULE_UNAVAILABLE, ErrorCodes.REQUEST_MODULE_SECTION_UNAVAILABLE -> eventBus.fireEventOnUiThread(CoreEvents.RestartNeededWithDialog())
                ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION, ErrorCodes.AUTH_WRONG_COMPANY_ID -> {
                    eventBus.fireEventOnUiThread(CoreEvents.NeedUpdateApplication())
                    hideLoader = true
                }
                ErrorCodes.MAINTENANCE -> {
                    eventBus.fireEventOnUiThread(CoreEvents.Maintenance())
                    // Leaves through its own exception, so UpdateException is never thrown for
                    // maintenance.
                    throw MaintenanceException()
                }
                ErrorCodes.ACCESS_CODE_NEEDED -> {
                    val log = error.log
                    // Without a log no event fires and hideLoader stays false.
                    if (log != null) {
                        eventBus.fireEventOnUiThread(CoreEvents.AccessCodeNeeded(log))
                        hideLoader = true
                    }
                }
                ErrorCodes.COMPANY_DISABLED -> {
                    eventBus.fireEventOnUiThread(CoreEvents.CompanyDisabled())
                }
                ErrorCodes.USER_IS_NOT_A_MANAGER -> {
                    eventBus.fireEventOnUiThread(CoreEvents.ManagerAccessDenied())
                }
                ErrorCodes.AUTH_INVALID_CREDENTIAL, ErrorCodes.AUTH_LICENSE_DISAGREE, ErrorCodes.AUTH_TOKEN_INVALID, ErrorCodes.AUTH_NOT_VERIFIED -> {
                    eventBus.fireEventOnUiThread(CoreEvents.Logout())
                    hideLoader = true
                }
                ErrorCodes.MY_TEAM_USER_IS_NOT_MANAGER -> eventBus.fireEventOnUiThread(CoreEvents.UserIsNotManager())
                ErrorCodes.MY_TEAM_USER_DOES_NOT_HAVE_INFERIOR -> eventBus.fireEventOnUiThread(CoreEvents.ManagerDoesNotHaveInferior())
            }
            throw UpdateException(bean.error.toString(), bean.error.code, hideLoader)
        }
    }

    fun checkError(response: Response<out BaseElberexBean<*, *>>) {
        val bean: BaseElberexBean<*, *>?
        if (response.isSuccessful) {
            // A successful status with no body still counts as a failure.
            bean = response.body() ?: throw RequestException("Response is empty")
            checkError(bean)
        } else {
            var res = ""
            try {
                val gson = GsonBuilder().create()
                // The error body can only be read once
                val errorText = response.errorBody()!!.string()
                // Malformed error bodies yield null here instead of escaping.
                bean = try {
                    gson.fromJson(
                        errorText,
                        BaseElberexBean::class.java
                    )
                } catch (e: JsonParseException) {
                    null
                }
                // An error bean may throw its own exception first; otherwise control falls through
                // to RequestException with the raw text.
                if (bean != null) {
                    checkError(bean)
                }
                res = errorText
            } catch (e: IOException) {
                e.printStackTrace()
                // Uses the body object's string form, since its content could not be read.
                res = response.errorBody().toString()
            }

            throw RequestException(res)
        }
    }

    fun checkError(responseContainer: BaseStateHandler<*>.ResponseContainer<out BaseElberexBean<*, *>>) {
        if (responseContainer.error != null) {
            // An error recorded in the container takes precedence over any response it holds.
            throw RequestException(responseContainer.error)
        } else {
            val response = responseContainer.response ?: throw RequestException("Response is empty")
            checkError(response)
        }
    }

}
