/*
 * Holds the one Image that FullImageScreen is opened with.
 */
package com.elberex.core.screens

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class FullScreenImageArguments @Inject constructor(
        val image: Image
): ScreenArguments
