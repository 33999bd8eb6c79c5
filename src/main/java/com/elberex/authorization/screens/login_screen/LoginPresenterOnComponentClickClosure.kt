/*
 * Starts an OAuth sign-in when a provider component is clicked. It requests an authorization URI
 * for the component id, with a callback address built from the web link, and passes the result to
 * the router's OAuth2 screen. The emit builder wires progress into the request: progress shows on
 * start and hides on completion, whatever the outcome. Transport errors, and error beans other
 * than need-update, show a connection error.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.beans.AuthUriDto
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.repository.MainThreadEmitBuilder

internal class LoginPresenterOnComponentClickClosure(
    private val presenter: LoginPresenter,
    private val item: ComponentData
) : () -> Unit {

    override fun invoke() {
        // Without an IdComponent the click does nothing, and no request or progress is shown.
        val idComponent = item.data[IdComponent::class.java] as? IdComponent
        idComponent?.let {
            // Every asterisk is stripped, so a link "a*b" becomes "ab" and the callback is
            // "ab/0/auth".
            val webLink = presenter.stringProvider.webLink.replace("*", "")
            presenter.interactor.getOAuthUri(
                it.id, "$webLink/0/auth",
                MainThreadEmitBuilder<BaseElberexBean<AuthUriDto, Any>>()
                    .onStart { presenter.view.fadeInProgress() }
                    .onSuccess { bean, _ ->
                        if (!bean.isError()) {
                            val uri = bean.success.uri
                            val buttonIconUrl =
                                (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                            val strategy =
                                (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                            // Without a TypeStringComponent no screen opens, while a missing
                            // description becomes an empty icon URL.
                            strategy?.let { type ->
                                (presenter.router as AuthRouter).startOAuth2Screen(
                                    it.id,
                                    uri,
                                    webLink,
                                    type,
                                    buttonIconUrl ?: "",
                                    presenter
                                )
                            }
                        } else if (bean.isError()) {
                            // Need-update errors are the only error beans that show no connection
                            // error.
                            if (bean.error.code != ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION) {
                                presenter.view.showConnectionError()
                            }
                        }
                    }
                    .onError { presenter.view.showConnectionError() }
                    .onCompleted { presenter.view.fadeOutProgress() }
                    .build()
            )
        }
    }
}
