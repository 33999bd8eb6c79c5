/*
 * Builds the login screen's component list from the configured auth types and returns it. The list
 * starts with one title component, then the first "login" auth type if there is one, then the
 * remaining types in configuration order. If no auth types are configured, the list is empty and
 * has no title either.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.core.services.repository.EmitListener

internal class LoginInteractorGetAuthTypesClosure(private val interactor: LoginInteractor) :
    suspend (EmitListener<List<ComponentData>>) -> List<ComponentData> {

    override suspend fun invoke(emitListener: EmitListener<List<ComponentData>>): List<ComponentData> {
        val result: MutableList<ComponentData> = mutableListOf()
        // toMutableList makes a copy, so removing the login entry below leaves the configuration's
        // own list unchanged.
        var authTypes: MutableList<AuthTypeDto> =
                interactor.configurationManager.configuration.authTypes.toMutableList()
        if (authTypes.isNotEmpty()) {
            val hasLoginOptions = authTypes.any { it.type == "login" }
            val textGreetings: String? = interactor.configurationManager.configuration.settings["text_greeting"]
            val companyName: String? = interactor.configurationManager.configuration.settings["company_name"]
            // The title picks its first line by precedence: the greeting if non-empty, otherwise
            // enterStudyPortal. The company name goes on a second line when it is non-empty. For
            // example, greeting "Hi" and company "Acme" give "Hi\nAcme", while an empty greeting
            // with no company gives just enterStudyPortal.
            result.add(ComponentData {
                +IsTitleComponent
                +TitleComponent(
                        if (!textGreetings.isNullOrEmpty()) {
                            if (!companyName.isNullOrEmpty()) {
                                "$textGreetings\n$companyName"
                            } else {
                                textGreetings
                            }
                        } else {
                            if (!companyName.isNullOrEmpty()) {
                                "${interactor.stringProvider.enterStudyPortal}\n$companyName"
                            } else {
                                "${interactor.stringProvider.enterStudyPortal}"
                            }
                        })
            })
            // The login/password form goes right after the title, the other types follow
            if (hasLoginOptions) {
                // Only the first "login" entry is moved ahead of the others. It is removed so it
                // is not added a second time, but any further "login" entries stay in the list and
                // are added with the rest.
                authTypes.firstOrNull { it.type == "login" }?.let {
                    result.add(interactor.convertToComponentData(it))
                    authTypes.remove(it)
                }
            }
            if (authTypes.isNotEmpty()) {
                result.addAll(authTypes.map { interactor.convertToComponentData(it) })
            }
        }
        return result
    }
}
