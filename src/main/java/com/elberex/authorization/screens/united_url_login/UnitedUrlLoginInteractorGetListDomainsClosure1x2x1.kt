/*
 * Fills component data for one domain: within that data's scope, unary plus is applied to an id
 * component from the domain's id and a title component from its domain text.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.user.Domain

internal class UnitedUrlLoginInteractorGetListDomainsClosure1x2x1(
    private val domain: Domain
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        data.run {
            +IdComponent(domain.id)
            +TitleComponent(domain.domain)
        }
    }
}
