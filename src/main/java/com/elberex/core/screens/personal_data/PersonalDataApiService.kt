/*
 * Turns questionnaire answers into multipart requests and passes the questionnaire calls through
 * the Retrofit service built by the base class. Section loading and answer submission go through
 * mapAndCheckErrors, which hands both HTTP error responses and successful bodies to an
 * ErrorChecker on the app event bus. validate returns the raw call without that check.
 */
package com.elberex.core.screens.personal_data

import android.net.Uri

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.SendPersonalDataResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.requests.personal_data.SectionsPersonalDataResponse
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Single

import javax.inject.Inject

import kotlin.io.readBytes

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

class PersonalDataApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okHttpClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<IPersonalDataRetrofit>(baseUrl, okHttpClient, eventBus) {

    private val errorChecker = ErrorChecker(eventBus)

    override fun getServiceClass(): Class<IPersonalDataRetrofit> {
        return IPersonalDataRetrofit::class.java
    }

    fun sendPersonalData(listQuestion: List<Question>): Single<SendPersonalDataResponse> {

        val formData = mutableListOf<MultipartBody.Part>()
        // Questions with a null or empty answer are left out of the request entirely.
        listQuestion.forEach {
            val userAnswer = it.value
            if (!userAnswer.value.isNullOrEmpty()) {
                if (it.type == "file_upload") {
                    // For file uploads the answer holds a content URI. The whole file is read into
                    // memory, and if the descriptor or stream cannot be obtained, the question is
                    // skipped.
                    val fd = BaseApp.getApplication().contentResolver?.openAssetFileDescriptor(Uri.parse(userAnswer.value), "r")
                    val bytes = fd?.createInputStream()?.readBytes() ?: return@forEach
                    // The extension includes the dot, e.g. "scan.pdf" gives ".pdf"; a uri whose last
                    // path segment has no dot gives an empty extension.
                    val ext = Uri.parse(userAnswer.value).lastPathSegment
                            ?.substringAfterLast('.', "")?.takeIf { e -> e.isNotEmpty() }?.let { e -> ".$e" } ?: ""

                    val body =
                            if (ext == ".pdf") {
                                bytes.toRequestBody(MultipartBody.FORM, 0, bytes.size)
                            } else {
                                bytes.toRequestBody("image/*".toMediaTypeOrNull(), 0, bytes.size)
                            }

                    // The part is named after the question id, and the file name is the id plus
                    // the extension. For example, id 7 with scan.pdf gives 7.pdf.
                    formData.add(MultipartBody.Part.createFormData(
                            it.id.toString(), "${it.id}${ext}", body))
                } else {
                    userAnswer.value?.let { answer -> formData.add(MultipartBody.Part.createFormData(it.id.toString(), answer)) }
                }
            }
        }

        return mapAndCheckErrors(retrofitService.sendPersonalData(formData))
    }

    fun getPersonalDataSections(): Single<SectionsPersonalDataResponse> {
        return mapAndCheckErrors(retrofitService.getPersonalDataSections())
    }

    fun validate(id: Int, value: String): Single<BaseElberexBean<Int, SendPersonalDataErrorResponse>> {
        return retrofitService.validate(id, value)
    }

    private fun <T : BaseElberexBean<*, *>> mapAndCheckErrors(responseObservable: Single<out T>) =
            responseObservable
                    .doOnError { throwable ->
                        if (throwable is HttpException) {
                            throwable.response()?.let {
                                errorChecker.checkError(it as Response<BaseElberexBean<*, *>>)
                            }
                        }
                    }.map {
                        //Проверка последней версии и принудительного обновления
                        try {
                            // An UpdateException is caught, so the body still reaches subscribers
                            // unchanged; any other exception thrown here turns the stream into an
                            // error.
                            errorChecker.checkError(it)
                        } catch (e: UpdateException) {
                        }
                        it
                    }
}
