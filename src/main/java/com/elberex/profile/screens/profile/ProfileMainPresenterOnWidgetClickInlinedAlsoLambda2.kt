/*
 * Configures a string-emitting builder to clear an entity's new flag, fetch its external link, and
 * then open that link.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.services.repository.RunnableEmitBuilder

internal class ProfileMainPresenterOnWidgetClickInlinedAlsoLambda2(private val  component: LinkUseTokenComponent,
                                 private val presenter: ProfileMainPresenter,
                                 private val entityId: Int
) : (RunnableEmitBuilder<String>) -> Unit {
    override fun invoke(builder: RunnableEmitBuilder<String>) {
        // Clearing runs first, and the value returned by getExternalLink is the emitted url.
        builder.execute {
            presenter.interactor.clearInfoIsNew(entityId)
            presenter.interactor.getExternalLink(component.url, component.useTokenIntegration)
        }
        // The second success argument is ignored.
        builder.onSuccess { url, _ ->
            presenter.router.openLink(url)
        }
    }
}
