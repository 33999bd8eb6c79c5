/*
 * Input for ProfileFormatter; the pages default to null and single-screen defaults to false, so
 * only moduleId is required.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class ProfileFormatterArguments(moduleId: Int,
                                val page: ProfilePage? = null,
                                val nextPage: ProfilePage? = null,
                                val isSingleScreen: Boolean = false): RouterFormatterArguments(moduleId)
