/*
 * Mutable error entry carrying a uid, id, numeric code and message.
 */
package com.elberex.core.data.api

class MaterialLogError(var uid: String, var id: Int, var code: Int, var message: String)
