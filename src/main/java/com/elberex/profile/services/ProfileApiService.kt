/*
 * Builds JSON request bodies and forwards them to the profile Retrofit endpoints, adding error
 * handling on the way back. The Single-returning GET calls pass through mapAndCheckErrors, which
 * reports HTTP failures and error beans to an ErrorChecker sharing the service's event bus;
 * getProfile checks its bean inline; the remaining calls return the raw response unchecked.
 * createGson extends the base converter setup with deserializers for widget data, widgets and
 * error beans.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.PasswordErrorLogDeserializer
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.core.view.results_widget.WidgetDeserializer
import com.elberex.profile.data.RatingsDto
import com.elberex.profile.data.UserRatings
import com.elberex.profile.data.beans.RewardsBean
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.OkHttpClient

import retrofit2.Response

class ProfileApiService @Inject constructor(@BaseUrl baseUrl: String, okHttpClient: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<IProfileRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Shares the event bus passed to the base class constructor.
     */
    private val errorChecker = ErrorChecker(eventBus)

    override fun getServiceClass(): Class<IProfileRetrofit> = IProfileRetrofit::class.java

    /**
     * Both values go into one object as "pass" and "avatar"; Gson's addProperty stores a null
     * argument as JSON null in the tree. The result is not run through the error checker.
     */
    fun changeProfile(password: String?, imageBase64: String?): Single<ChangeProfileResponse> {
        val obj = JsonObject()
        obj.addProperty("pass", password)
        obj.addProperty("avatar", imageBase64)
        return retrofitService.changeProfile(obj)
    }

    /**
     * Wraps the password under the key "password"; the returned bean is not checked for errors
     * here.
     */
    suspend fun validateOldPassword(password: String?): BaseElberexBean<Int, Any> {
        val obj = JsonObject()
        obj.addProperty("password", password)
        return retrofitService.validateOldPassword(obj)
    }

    /**
     * Sends both passwords in one body keyed old_password and new_password, without error checking
     * on the result.
     */
    suspend fun updatePassword(oldPassword: String?, newPassword: String?): BaseElberexBean<PasswordUpdateResponse, Any> {
        val obj = JsonObject()
        obj.addProperty("old_password", oldPassword)
        obj.addProperty("new_password", newPassword)
        return retrofitService.updatePassword(obj)
    }

    /**
     * A single like is wrapped in a one-element array under "likes", so the body has the shape
     * {"likes":[{...}]} with the LikeDto fields serialized by this service's gson.
     */
    fun sendLike(likeDTO: LikeDto): Single<BaseElberexBean<Int, Any>> {
        val obj = JsonObject()
        obj.add("likes", gson.toJsonTree(arrayOf(likeDTO)))
        return retrofitService.like(obj)
    }

    /**
     * Relies on the interface's default withGroups value of 1.
     */
    fun getUserInfo(): Single<BaseElberexBean<ProfileBean, Any>> = retrofitService.getUserInfo().mapAndCheckErrors()

    suspend fun getUserProfile(): BaseElberexBean<ProfileBean, Any> = retrofitService.getUserProfile()

    /**
     * also runs the checker on the bean and returns the same bean; nothing is caught here, so an
     * UpdateException from the checker reaches the caller, unlike in mapAndCheckErrors.
     */
    suspend fun getProfile(): BaseElberexBean<ProfileWidgets, Any> =
        retrofitService.getProfile().also(errorChecker::checkError)

    fun getRatings(): Single<BaseElberexBean<RatingsDto, Any>> = retrofitService.getRatings().mapAndCheckErrors()

    fun userRating(ratingId: Int, userId: Int): Single<BaseElberexBean<UserRatings, Any>> =
        retrofitService.userRating(ratingId, userId).mapAndCheckErrors()

    fun getRewards(): Single<BaseElberexBean<RewardsBean, Any>> = retrofitService.getRewards().mapAndCheckErrors()

    // Passes HTTP errors and error beans to the error checker; update errors in responses are ignored.
    private fun <T : BaseElberexBean<*, *>> Single<out T>.mapAndCheckErrors() =
        doOnError {
            // doOnError only observes: the original error still flows downstream after the checker
            // sees the HTTP response, and errors without a response are passed on unreported.
            if (it is HttpException && it.response() != null)
                errorChecker.checkError(it.response() as Response<BaseElberexBean<*, *>>)
        }
            .map { bean ->
                try {
                    // An UpdateException is swallowed and the bean is still emitted; any other
                    // exception thrown by the checker turns the Single into an error.
                    errorChecker.checkError(bean)
                } catch (e: UpdateException) {
                }
                bean
            }

    /**
     * The widget deserializers get gson through a lambda, so the property is read only when the
     * lambda runs during parsing, not while this builder is being configured.
     */
    override fun createGson(): GsonBuilder = super.createGson().apply {
        registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { gson })
        registerTypeAdapter(ErrorBean::class.java, PasswordErrorLogDeserializer())
        registerTypeAdapter(Widget::class.java, WidgetDeserializer { gson })
    }
}
