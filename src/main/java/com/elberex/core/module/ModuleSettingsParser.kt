/*
 * Turns an untyped settings map into a typed object: Gson writes the map to JSON and then reads
 * that JSON into the target class, so the map keys must match the class's field names.
 */
package com.elberex.core.module

import com.google.gson.Gson

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ModuleSettingsParser @Inject constructor(val gson: Gson) {

    inline fun <reified T> parse(settings: Map<String, Any>): T {
        return gson.fromJson(
            gson.toJson(settings), T::class.java
        )
    }

    fun <T> parse(settings: Map<String, Any>, cls: Class<T>): T {
        return gson.fromJson(
            gson.toJson(settings), cls
        )
    }
}
