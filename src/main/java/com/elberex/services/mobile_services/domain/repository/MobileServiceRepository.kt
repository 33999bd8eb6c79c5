/*
 * Gives use cases the MobileService they initialize and read push tokens and names from.
 */
package com.elberex.services.mobile_services.domain.repository

import com.elberex.services.mobile_services.data.source.MobileService

interface MobileServiceRepository {
    val mobileService: MobileService
}
