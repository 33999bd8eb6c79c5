/*
 * Keeps cookies in memory for an OkHttp client. Each response replaces the whole stored list, and
 * each request gets only the cookies whose domain and path match its URL.
 */
package com.elberex.authorization.services

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class WebCookieJar : CookieJar {
    private var cookies: List<Cookie>? = null

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        this.cookies = cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookies?.filter { it.matches(url) } ?: emptyList()
    }

}
