/*
 * Result of ProfileParser: the deeplink plus page and sub-page, both null when absent.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class ProfileParsedData(deeplink: Deeplink, val page: ProfilePage? = null, val nextPage: ProfilePage? = null) : ParsedData(deeplink)
