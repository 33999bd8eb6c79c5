/*
 * Holds a token string and a url string, and neither may be null.
 */
package com.elberex.tasks.data.api.response

class FileUploadResponse(
    val token: String,
    val url: String
)
