/*
 * Formats router arguments by first building the module link for data.moduleId and then letting a
 * subclass add its own arguments to that Url. The finished string is trimmed.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp

abstract class RouterFormatter<T: RouterFormatterArguments> : LinkFormatter<T> {

    override fun format(data: T): String {
        val fullLink = moduleFormatter.format(data.moduleId)
        return formatArguments(data, Url(fullLink)).trim()
    }

    private val moduleFormatter: ModuleLinkFormatter by lazy { BaseApp.getApplication().assembly.getInstance(ModuleLinkFormatter::class.java) }

    protected abstract fun formatArguments(data: T, url: Url): String
}
