package com.elberex.authorization.services

class AuthHandlerFactory {
	companion object {
		/**
		 * Maps an auth type name to its URL handler; unrecognised names give null.
		 */
		fun getHandler(startDomain: String, type: String): WebUrlHandler? = when(type) {
			"oauth2" -> OAuthHandler(startDomain)
			"open_api" -> OpenApiHandler(startDomain)
			"sap_assertion_ticket" -> SapAuthHandler()
			else -> null
		}
	}
}
