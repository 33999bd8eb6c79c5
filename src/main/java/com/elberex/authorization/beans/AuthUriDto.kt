/*
 * Holds the implicit-flow authorization URL, which Gson reads from implicit_flow_auth_url.
 */
package com.elberex.authorization.beans

import com.google.gson.annotations.SerializedName

class AuthUriDto(
		@SerializedName("implicit_flow_auth_url")
		val uri: String
)
