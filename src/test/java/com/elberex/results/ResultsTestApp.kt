package com.elberex.results

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.feather.Provides
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/** BaseApp's assembly plus the build flag the app layer adds (ConfigurationManager reads it). */
class ResultsTestApp : BaseApp() {
    override fun getStartModuleId() = 0

    override fun addDependenciesPostCreate(assembly: Assembly) {
        super.addDependenciesPostCreate(assembly)
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @Singleton
            @IsUnitedBuild
            fun provideUnitedBuild(): Boolean = getString(R.string.config_united_build).toBoolean()
        })
    }
}
