/*
 * Chooses one MobileService for the app by asking Google, then Huawei, then the unknown-service
 * source whether it is available, and keeps the first that says yes.
 */
package com.elberex.services.mobile_services.data.repository

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.services.mobile_services.data.source.MobileService
import com.elberex.services.mobile_services.data.source.fcm.GoogleMobileService
import com.elberex.services.mobile_services.data.source.hms.HuaweiMobileService
import com.elberex.services.mobile_services.data.source.unknown.UnknownServiceMobileService
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository

class MobileServiceRepositoryImpl : MobileServiceRepository {

    private val context: Context =
            BaseApp.getApplication().assembly.getInstance(Context::class.java)

    private val sources = listOf<MobileService>(GoogleMobileService(context), HuaweiMobileService(context), UnknownServiceMobileService())

    /**
     * The choice is made on first read and never rechecked. List order sets priority, so a device
     * where both report available gets Google; first throws NoSuchElementException if none does.
     */
    private val service = lazy {
        sources.first { it.isAvailable() }
    }

    override val mobileService: MobileService get() = service.value
}
