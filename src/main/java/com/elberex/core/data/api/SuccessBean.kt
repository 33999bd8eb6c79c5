/*
 * Open base class for successful responses, holding their Meta pagination data.
 */
package com.elberex.core.data.api

open class SuccessBean(val meta: Meta)
