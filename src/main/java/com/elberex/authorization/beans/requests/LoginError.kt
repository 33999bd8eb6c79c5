/*
 * Login error body that exposes expires_in as a nullable Int.
 */
package com.elberex.authorization.beans.requests

import com.google.gson.annotations.SerializedName

class LoginError(@SerializedName("expires_in") val expiresIn: Int?)
