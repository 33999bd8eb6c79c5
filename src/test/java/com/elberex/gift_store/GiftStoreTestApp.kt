/*
 * Robolectric application for gift store tests. It keeps BaseApp's bindings and, after creation,
 * adds a Context and a singleton GiftStoreApiService to the assembly. The service is built from
 * the static client, so a test must set that client before anything asks the assembly for the
 * service. client!! fails if no client was set.
 */
package com.elberex.gift_store

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.feather.Provides
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import okhttp3.OkHttpClient
import javax.inject.Singleton

/** BaseApp's assembly plus what the app layer adds for the cart: the app context and the API client. */
class GiftStoreTestApp : BaseApp() {
    override fun getStartModuleId() = 0

    override fun addDependenciesPostCreate(assembly: Assembly) {
        super.addDependenciesPostCreate(assembly)
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            fun provideContext(): Context = this@GiftStoreTestApp

            @Provides
            @Singleton
            fun provideApi(): GiftStoreApiService = GiftStoreApiService(STUB_URL, client!!, AndroidAppEventBus(this@GiftStoreTestApp))
        })
    }

    companion object {
        var client: OkHttpClient? = null
    }
}
