/*
 * The title and URL of the item being shared. The title may be null.
 */
package com.elberex.core.screens.share_screen

import com.elberex.screens.ScreenArguments

class ShareArguments (
		var title:String?,
        var url: String): ScreenArguments
