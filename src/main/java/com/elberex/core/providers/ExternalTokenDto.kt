/*
 * Carries the token from the external token response, and that token may be null.
 */
package com.elberex.core.providers

class ExternalTokenDto(val token: String?)
