/*
 * Screen arguments; the callback runs once the page opens, and status "download" selects local
 * content.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationArguments

class HtmlArguments(
        url: String,
        title: String?,
        val callback: () -> Unit,
        val status: String = "none"
) : PresentationArguments(url, title)
