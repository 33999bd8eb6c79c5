/*
 * Holds the start URI, redirect URI, handler type, title and the listener that receives the result
 * map.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.ScreenArgumentsForResult

class OAuth2Arguments(val id: Int, val uri: String, val redirectUri: String, val type: String, val title: String, val listener: ResultListener<Map<String, Any?>>) : ScreenArgumentsForResult(listener)
