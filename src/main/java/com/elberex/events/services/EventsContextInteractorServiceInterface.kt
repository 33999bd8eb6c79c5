/*
 * Contract for downloading an API file to a local path, removing a stored file by path and
 * checking connectivity.
 */
package com.elberex.events.services

import com.elberex.commonresources.data.api.ApiFile

import io.reactivex.Single

interface EventsContextInteractorServiceInterface {
    fun loadFile(apiFile: ApiFile): Single<String>
    fun removeFile(path: String)
    fun isOnline(): Boolean
}
