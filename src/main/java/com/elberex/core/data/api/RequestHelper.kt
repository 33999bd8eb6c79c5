package com.elberex.core.data.api

import android.content.ContentResolver
import android.net.Uri
import com.elberex.core.app.BaseApp
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestHelper {

    /**
     * Метод предназначен для получения типа [RequestBody]
     *
     * @param url строка для получения в последствием [RequestBody]
     *
     * @return вернет [RequestBody], если не получилось получить [ContentResolver] вернет null
     */
    fun getImageRequestBody(url: String): RequestBody? {
        val resolver = BaseApp.getApplication().contentResolver
        val fileUri = Uri.parse(url)
        if (resolver != null) {
            // If the descriptor cannot be opened this returns null; openAssetFileDescriptor throws
            // when the file is not found.
            resolver.openAssetFileDescriptor(fileUri, "r").let { fileDescriptor ->
                return fileDescriptor?.createInputStream()?.let { fileInputStream ->
                    fileInputStream.readBytes()?.let { fileBytes ->
                        fileBytes.toRequestBody("image/*".toMediaTypeOrNull(), 0, fileBytes.size)
                    }
                }
            }
        }
        // Reached only when no ContentResolver is available.
        return null
    }
}
