package com.elberex.rating

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.feather.Provides
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

/** BaseApp's assembly plus the plain app context the app layer adds (ErrorDescProvider reads it). */
class RatingTestApp : BaseApp() {
    override fun getStartModuleId() = 0

    override fun addDependenciesPostCreate(assembly: Assembly) {
        super.addDependenciesPostCreate(assembly)
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            fun provideContext(): Context = this@RatingTestApp
        })
    }
}
