/*
 * Gson target for a message whose only read field is data.
 */
package com.elberex.core.providers

class ScormMessageDto(val data: String?)
