/*
 * Drives the web screen. On view creation it sets the title, builds a URL handler from the
 * redirect URI and type, and only then opens the start URI, because openUrl reads that handler.
 * The view reports a matched redirect through handleResult and failures through checkErrors or
 * onEmpty, which clears the title.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.AuthHandlerFactory
import com.elberex.authorization.services.MinorErrorsChecker
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.screens.types.base.presenter.Presenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class OAuth2Presenter : Presenter<AuthRouter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(), ChildWrapperEmptyInterface, CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override var listener: EmptyWrapperListener? = null

    override fun viewCreated() {
        super.viewCreated()
        setTitle(arguments.title)

        val handler = AuthHandlerFactory.getHandler(arguments.redirectUri, arguments.type)
        view.setUrlHandler(handler)
        view.openUrl(arguments.uri)
    }

    override fun onEmpty() {
        super<ChildWrapperEmptyInterface>.onEmpty()
        setTitle("")
    }

    fun checkErrors(url: String, statusCode: Int, phrase: String) {
        if (phrase.isNotEmpty() && MinorErrorsChecker.isNotMinorErrorUrl(url)) {
            view.showErrorNetwork(statusCode, phrase)
            onEmpty()
        }
    }

    fun handleResult(queryParams: Map<String, Any?>) {
        // On a duplicate key the right-hand map wins, so params {code=abc, id=x} with id 7 become
        // {code=abc, id=7}. The listener gets this map before back() closes the screen.
        arguments.listener.onResult(queryParams + mapOf("id" to arguments.id))
        back()
    }
}
