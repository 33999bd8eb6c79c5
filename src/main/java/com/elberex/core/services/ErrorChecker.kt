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
     * Any bean flagged as an error always ends in an exception; codes not listed below still throw
     * UpdateException, just without firing an event first.
     */
    fun checkError(bean: BaseElberexBean<*, *>?) {
        if (bean != null && bean.isError) {
            // Carried into UpdateException so callers know an event already took over the screen
            // and the loader should be dismissed.
            var hideLoader = false

            val error = bean.error
            when (error.code) {
                1006, 1008 -> eventBus.fireEventOnUiThread(CoreEvents.RestartNeededWithDialog())
                1009, 3012 -> {
                    eventBus.fireEventOnUiThread(CoreEvents.NeedUpdateApplication())
                    hideLoader = true
                }
                1000 -> {
                    eventBus.fireEventOnUiThread(CoreEvents.Maintenance())
                    // Thrown before the generic UpdateException, so maintenance surfaces as its
                    // own exception type.
                    throw MaintenanceException()
                }
                4009 -> {
                    val log = error.log
                    // Without a log the access-code event is skipped and the error falls through
                    // to the plain UpdateException.
                    if (log != null) {
                        eventBus.fireEventOnUiThread(CoreEvents.AccessCodeNeeded(log))
                        hideLoader = true
                    }
                }
                2002 -> {
                    eventBus.fireEventOnUiThread(CoreEvents.CompanyDisabled())
                }
                2003 -> {
                    eventBus.fireEventOnUiThread(CoreEvents.ManagerAccessDenied())
                }
                3000, 3001, 3009, 3010 -> {
                    eventBus.fireEventOnUiThread(CoreEvents.Logout())
                    hideLoader = true
                }
                13003 -> eventBus.fireEventOnUiThread(CoreEvents.UserIsNotManager())
                13004 -> eventBus.fireEventOnUiThread(CoreEvents.ManagerDoesNotHaveInferior())
            }
            throw UpdateException(bean.error.toString(), bean.error.code, hideLoader)
        }
    }

    fun checkError(response: Response<out BaseElberexBean<*, *>>) {
        val bean: BaseElberexBean<*, *>?
        if (response.isSuccessful) {
            bean = response.body() ?: throw RequestException("Response is empty")
            checkError(bean)
        } else {
            var res = ""
            try {
                val gson = GsonBuilder().create()
                // The error body can only be read once
                val errorText = response.errorBody()!!.string()
                bean = try {
                    gson.fromJson(
                        errorText,
                        BaseElberexBean::class.java
                    )
                } catch (e: JsonParseException) {
                    null
                }
                if (bean != null) {
                    checkError(bean)
                }
                // Reached only when checkError did not throw, so the raw body becomes the
                // RequestException message.
                res = errorText
            } catch (e: IOException) {
                e.printStackTrace()
                // The body stream may be consumed or unreadable here, so only the object's string
                // form is used.
                res = response.errorBody().toString()
            }

            throw RequestException(res)
        }
    }

    fun checkError(responseContainer: BaseStateHandler<*>.ResponseContainer<out BaseElberexBean<*, *>>) {
        // A transport-level error takes priority over any response stored alongside it.
        if (responseContainer.error != null) {
            throw RequestException(responseContainer.error)
        } else {
            val response = responseContainer.response ?: throw RequestException("Response is empty")
            checkError(response)
        }
    }

}
