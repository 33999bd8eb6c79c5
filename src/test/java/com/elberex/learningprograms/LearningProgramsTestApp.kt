package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.NetworkProviders
import com.elberex.feather.Provides
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import okhttp3.Authenticator

/** BaseApp's assembly plus what the app layer binds for this part: the app context, the build flag, the version,
 * no interceptors and no authenticator (nothing here goes to the network). */
class LearningProgramsTestApp : BaseApp() {
    override fun getStartModuleId() = 0

    override fun addDependenciesPostCreate(assembly: Assembly) {
        super.addDependenciesPostCreate(assembly)
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            fun provideContext(): Context = this@LearningProgramsTestApp

            @Provides
            @IsUnitedBuild
            fun provideUnitedBuild(): Boolean = false

            @Provides
            @AppVersion
            fun provideVersionName(): String = "9.9.2"

            @Provides
            @NetworkProviders
            fun provideNetworkInterceptors(): InterceptorProvider = InterceptorProvider { emptyList() }

            @Provides
            fun provideInterceptors(): InterceptorProvider = InterceptorProvider { emptyList() }

            @Provides
            fun provideAuthenticator(): Authenticator = Authenticator.NONE
        })
    }
}
