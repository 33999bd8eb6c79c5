/*
 * Builds the web deeplink base URL from scheme, host and path string resources. Each variant is
 * formatted once on first use, and get() picks the variant by the IsUnitedBuild flag.
 */
package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import javax.inject.Provider

class WebUrlDeeplinkProvider : Provider<String> {

    private val isUnitedBuild: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.java,
            IsUnitedBuild::class.java
        )
    }

    private val webUrlDeeplink: String by lazy {
        BaseApp.getApplication().assembly
            .getInstance(Context::class.java).run {
                String.format(
                    "%s://%s%s/",
                    getString(R.string.config_web_scheme),
                    getString(R.string.config_web_host).replace("*", ""),
                    getString(R.string.config_web_path)
                )
            }
    }

    private val webUrlUnitedDeeplink: String by lazy {
        BaseApp.getApplication().assembly
            .getInstance(Context::class.java).run {
                String.format(
                    "%s://%s/%s/",
                    getString(R.string.config_web_scheme),
                    getString(R.string.config_web_host).replace("*", ""),
                    "<company_id>"
                )
            }
    }

    override fun get(): String {
        return if (isUnitedBuild) {
            webUrlUnitedDeeplink
        } else {
            webUrlDeeplink
        }
    }
}
