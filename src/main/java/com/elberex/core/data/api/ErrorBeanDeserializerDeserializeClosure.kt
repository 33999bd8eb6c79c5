/*
 * Gson type token describing List<Any>; only code in this module can create one.
 */
package com.elberex.core.data.api

import com.google.gson.reflect.TypeToken

class ErrorBeanDeserializerDeserializeClosure internal constructor() : TypeToken<List<Any>>()
