/*
 * Supplies the rows of the verification info step and sends the user's answers back to the server.
 * getDataForInfo builds a title and, when verification storage asks for a name, first-name and
 * last-name inputs. getGroups fetches a page of root groups and keeps, as dropdown rows, only
 * those that storage lists for verification, followed by a closing row. infoRequest reverses this:
 * it reads the category, input and id components from the edited rows into the two maps passed to
 * verifyUserInfo. All services are looked up from the application assembly when the interactor is
 * created.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class InfoInteractor : Interactor() {
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val verificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val authInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Rows with the groups category fill groupsIds, keyed by the ParentIdComponent id as a string,
     * with the IdComponent id as the value; a row missing either id is left out. Every other
     * category maps to its typed text, or to an empty string when there is no UserInputComponent.
     * Rows without a category are ignored, and a repeated key keeps the last value. Example: a
     * groups row with parent 7 and id 12 gives groupsIds["7"] = 12.
     */
    suspend fun infoRequest(input: List<ComponentData>): BaseElberexBean<Int, Map<String, Any>> {
        val groupsData = mutableMapOf<String, String>()
        val groupsIds = mutableMapOf<String, Int>()
        input.forEach {
            (it.data[CategoryComponent::class.java] as? CategoryComponent)?.category?.let { category ->
                if (category == ProfileBean.FIELD_GROUPS) {
                    val groupId = (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                    val id = (it.data[IdComponent::class.java] as? IdComponent)?.id
                    if (id != null && groupId != null) {
                        groupsIds[groupId.toString()] = id
                    }
                } else {
                    val data = (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input ?: ""
                    groupsData[category] = data
                }
            }
        }
        return authInteractorService.verifyUserInfo(groupsData, groupsIds)
    }

    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }

    fun getDataForInfo(): MutableList<ComponentData> {
        val list = mutableListOf<ComponentData>()
        list.add(ComponentData { 
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TITLE)
            +TitleComponent(stringProvider.infoTitle)
            +DescriptionComponent(stringProvider.infoSubtitle)
        })
        // Both name rows are added when either field needs verification. A name already held in
        // the user profile is shown locked and marked selected, so a first name "Ann" with an
        // empty last name locks only the first row.
        if (verificationStorage.contains(ProfileBean.FIELD_FIRST_NAME) || verificationStorage.contains(ProfileBean.FIELD_LAST_NAME)) {
            list.add(ComponentData { 
                val firstName = userStorage.user.firstName
                +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
                +TypeStringComponent("clearable")
                +UserInputComponent(firstName)
                +DescriptionComponent(stringProvider.infoFirstNameHint)
                +CategoryComponent(ProfileBean.FIELD_FIRST_NAME)
                if (firstName.isNotEmpty()) {
                    +IsLockComponent
                    +IsSelectedComponent
                }
            })
            list.add(ComponentData { 
                val lastName = userStorage.user.lastName
                +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
                +TypeStringComponent("clearable")
                +UserInputComponent(lastName)
                +DescriptionComponent(stringProvider.infoLastNameHint)
                +CategoryComponent(ProfileBean.FIELD_LAST_NAME)
                if (lastName.isNotEmpty()) {
                    +IsLockComponent
                    +IsSelectedComponent
                }
            })
        }
        return list
    }

    suspend fun getGroups(page: Int): Pair<List<ComponentData>, Meta?> {
        val list = mutableListOf<ComponentData>()
        // The success payload is cast directly, so any other or missing payload makes the call
        // throw.
        val groupsDto = authInteractorService.getRootGroups(page).success as GroupsDto
        groupsDto.groups.forEach { group ->
            if (verificationStorage.getGroupsIdsForVerification().contains(group.id)) {
                list.add(ComponentData { 
                    +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
                    +TypeStringComponent("dropdown")
                    +UserInputComponent("")
                    +DescriptionComponent(group.name)
                    +ParentIdComponent(group.id)
                    +IsGroupComponent
                    +CategoryComponent(ProfileBean.FIELD_GROUPS)
                })
            }
        }
        // This row is appended on every page after the filtered groups, even when no group on that
        // page matched, and the page meta is returned alongside the rows.
        list.add(ComponentData {
            +TypeIdComponent(4)
            +TitleComponent(stringProvider.continueText)
        })
        return Pair(list, groupsDto.meta)
    }
}
