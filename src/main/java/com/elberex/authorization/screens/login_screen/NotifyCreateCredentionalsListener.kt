/*
 * Callback handed a CredentionalsLoginPassword when credentials creation is notified.
 */
package com.elberex.authorization.screens.login_screen

interface NotifyCreateCredentionalsListener {
    fun onNotify(listener: CredentionalsLoginPassword)
}
