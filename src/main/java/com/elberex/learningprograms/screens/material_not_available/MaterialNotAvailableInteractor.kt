/*
 * Gives the material-not-available screen a connectivity check and a request for the latest app
 * build. Dependencies come from the application's assembly. The context service is fetched eagerly
 * in init. The update API, company id provider and united-build flag are fetched lazily on their
 * first use in checkUpdate. Only the market flag and app version come through the constructor.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MaterialNotAvailableInteractor @Inject constructor(
    @AppVersion private val appVersion: String,
    @IsAppFromMarket private val isAppFromMarket: Boolean,
) : Interactor() {

    private val contextService: LearnProgramContextInteractorService
    private val apiUpdate by lazy {
        BaseApp.getApplication().assembly.getInstance(UpdateApiServices::class.java)
    }

    private val companyIdProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
    }

    private val isUniteBuild: Boolean by lazy {
        // Fetched as a named instance keyed by the IsUnitedBuild annotation, using the boxed
        // Boolean class as the type.
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
    }

    init {
        this.contextService =
            BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    }

    fun isOnline() = contextService.isOnline()

    /**
     * Запрос последней сборки приложения
     */
    suspend fun checkUpdate(): BaseElberexBean<UploadUrlDto, Any> = apiUpdate.getLastBuild(
        companyIdProvider.get(),
        isAppFromMarket,
        isUniteBuild
    )
}
