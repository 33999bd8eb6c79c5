/*
 * Supplies the company id through the dependency graph. In a united build, get() reads the
 * branding from ConfigurationManager on every call and returns -1 when no branding is present. In
 * other builds it returns the config_company_id resource, parsed once on first use.
 */
package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Provider

class CompanyIdProvider : Provider<Int> {

    private val isUnitedBuild: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.java,
            IsUnitedBuild::class.java
        )
    }
    private val companyId: Int by lazy {
        BaseApp.getApplication().assembly
            .getInstance(Context::class.java)
            .getString(R.string.config_company_id)
            .toInt()
    }
    override fun get(): Int {
        return if (isUnitedBuild) {
            BaseApp.getApplication().assembly
                .getInstance(ConfigurationManager::class.java)
                .configuration
                .branding?.companyId
                ?: -1
        } else {
            companyId
        }
    }
}
