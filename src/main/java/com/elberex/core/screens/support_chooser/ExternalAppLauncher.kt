/*
 * Common entry point for opening an external support contact app.
 */
package com.elberex.core.screens.support_chooser

interface ExternalAppLauncher {

    fun start(
        subject: String?,
        additionalInfo: Boolean,
        email: String? = null
    )
}
