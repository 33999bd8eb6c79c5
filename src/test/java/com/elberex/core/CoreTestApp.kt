/*
 * Gives Robolectric tests an application whose dependency assembly points at the local StubServer,
 * plus a helper that signs in against that server. Tests name CoreTestApp in @Config. BaseApp
 * builds the assembly, and addDependenciesPostCreate appends one container whose @Provides methods
 * supply the context, base URL, version, interceptors, authenticator and build flags. signIn needs
 * the app to exist already, because it writes tokens into the AuthStorage taken from
 * BaseApp.inject. It starts the server itself, but tests that share the server still call
 * StubServer.reset before signing in.
 */
package com.elberex.core

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.NetworkProviders
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.ElberexAuthenticator
import com.elberex.feather.Provides
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import javax.inject.Singleton

/**
 * Built from the loopback address, the server's port and its path prefix. It serves both as the
 * injected base URL and as the target of the raw login call, so both reach the same server.
 */
internal val CORE_STUB_URL = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

/**
 * BaseApp's assembly plus the bindings the app layer (ElberexApp) adds: the context, the stand-in server's
 * base URL, the authenticator and the build flags; the parts' rule tests run in it without the app's start.
 */
class CoreTestApp : BaseApp() {
    override fun getStartModuleId() = 0

    override fun addDependenciesPostCreate(assembly: Assembly) {
        // The base call runs first, so BaseApp's own bindings stay registered alongside the ones
        // added below.
        super.addDependenciesPostCreate(assembly)
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            fun provideContext(): Context = this@CoreTestApp

            @Provides
            @BaseUrl
            fun provideBaseUrl(): String = CORE_STUB_URL

            @Provides
            @AppVersion
            fun provideVersion(): String = "test"

            @Provides
            @NetworkProviders
            fun provideNetworkInterceptors(): InterceptorProvider = InterceptorProvider { emptyList() }

            // Bound as a singleton, so every client that asks for an Authenticator shares one
            // ElberexAuthenticator built over the injected interactor and storage.
            @Provides
            @Singleton
            fun provideAuthenticator(interactor: AuthInteractor, storage: AuthStorage): Authenticator =
                ElberexAuthenticator(interactor, storage)

            @Provides
            @Singleton
            fun provideCompanyIdProvider() = CompanyIdProvider()

            // Each flag is bound twice under the same qualifier, once as Boolean and once as
            // Boolean?, so consumers of either type receive false.
            @Provides
            @IsUnitedBuild
            fun provideUnitedBuild(): Boolean = false

            @Provides
            @IsUnitedBuild
            fun provideUnitedBuildBoxed(): Boolean? = false

            @Provides
            @IsTablet
            fun provideIsTablet(): Boolean = false

            @Provides
            @IsTablet
            fun provideIsTabletBoxed(): Boolean? = false
        })
    }
}

/** Signs in on the stand-in server and keeps the tokens where the app's OkHttp client reads them. */
internal fun signIn(login: String, password: String) {
    StubServer.ensureStarted()
    val body = """{"login":"$login","pass":"$password"}""".toRequestBody("application/json".toMediaType())
    // A fresh OkHttpClient is used rather than the injected one, so no authenticator or
    // interceptors take part in the login request.
    val answer = OkHttpClient().newCall(Request.Builder().url(CORE_STUB_URL + "auth/login").post(body).build())
        .execute().body!!.string()
    // The answer must have the shape {"success":{"access_token":…,"refresh_token":…}}. Any other
    // shape throws here, and the test fails before any tokens are stored.
    val tokens = JsonParser.parseString(answer).asJsonObject.getAsJsonObject("success")
    BaseApp.inject(AuthStorage::class.java).apply {
        accessToken = tokens.get("access_token").asString
        refreshToken = tokens.get("refresh_token").asString
    }
}
