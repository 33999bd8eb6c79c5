package com.elberex.core.new_support_services

/**
 * Maps a module type string to the creator that builds its services; an unknown type gives null.
 */
interface SupportServicesFactoryInterface {
    fun getCreator(type: String): SupportServicesCreator?
}
