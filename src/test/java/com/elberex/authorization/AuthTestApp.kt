package com.elberex.authorization

import com.elberex.core.app.BaseApp

/** The app's DI assembly (BaseApp's own bindings) without ElberexApp, which is not compiled yet. */
class AuthTestApp : BaseApp() {
    override fun getStartModuleId(): Int = 0
}
