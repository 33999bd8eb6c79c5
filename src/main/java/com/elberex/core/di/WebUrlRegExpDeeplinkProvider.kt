/*
 * Supplies, through the javax.inject Provider interface, the regular expression used to recognise
 * web deeplink URLs. It builds one of two patterns from string resources, and the choice depends
 * on the app-level flag named by IsUnitedBuild. Both patterns are built lazily and only once, and
 * get() returns whichever applies.
 */
package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import javax.inject.Provider
import kotlin.text.Regex

class WebUrlRegExpDeeplinkProvider : Provider<Regex> {
    /**
     * Resolved on the first get() and then cached, so the flag is read from the app assembly only
     * once.
     */
    private val isUnitedBuild: Boolean by lazy { BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java) }

    /**
     * The resource values go into the pattern as they are. Only "*" is removed from the host, so a
     * host of "*.host" leaves ".host", and the ".*" before it accepts any subdomain prefix.
     */
    private val webUrlRegExp: Regex by lazy {
        val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

        String.format(
            "^%s://.*%s%s/.*",
            context.getString(R.string.config_web_scheme),
            context.getString(R.string.config_web_host).replace("*", ""),
            context.getString(R.string.config_web_path)
        ).toRegex()
    }

    /**
     * Same as webUrlRegExp except that the path resource is left out, so any path under the host
     * matches.
     */
    private val webUrlUnitedRegExp: Regex by lazy {
        val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

        String.format(
            "^%s://.*%s/.*",
            context.getString(R.string.config_web_scheme),
            context.getString(R.string.config_web_host).replace("*", "")
        ).toRegex()
    }

    override fun get(): Regex {
        return if (isUnitedBuild) {
            webUrlUnitedRegExp
        } else {
            webUrlRegExp
        }
    }
}
