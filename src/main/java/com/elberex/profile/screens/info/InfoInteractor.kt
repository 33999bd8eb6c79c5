/*
 * Builds the profile info screen's widget list from the cached profile record, the stored user
 * and, when online, the profile API. getDataWidgets reads the user from UserStorage and uses its
 * id to load profile data. It then appends widgets for form answers, the chief, the user's own
 * contacts and the user's groups, in that order. The chosen groups are written back into the
 * stored user, and getGroupPath reads them from there, so group paths follow the last completed
 * getDataWidgets call.
 */
package com.elberex.profile.screens.info

import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.profile.ifNullOrEmpty
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.profile.services.ProfileApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InfoInteractor @Inject constructor(
    private val profileDataProvider: ProfileDataProvider,
    private val userStorage: UserStorage,
    private val profileKeys: ProfileKeys,
    private val profileApi: ProfileApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val verificationFieldsOrderProvider: VerificationFieldsOrderProvider
) : Interactor() {

    /**
     * This is read once when the interactor is built, not on each call, so a later connectivity
     * change does not switch getDataWidgets between the API and the cached groups.
     */
    val isOnline = networkStateProvider.isConnected()

    /**
     * The forms and manager widgets are optional, while the contacts and groups widgets are always
     * added, so the list holds two to four widgets.
     */
    suspend fun getDataWidgets(): List<Widget> {
        val widgetList = arrayListOf<Widget>()
        val userBean = userStorage.getUser()
        val profileData = profileDataProvider.getObject(userBean.id)
        // This is skipped when the profile record or its answers are null or the answer list is
        // empty; answers are sorted by their order field and shown as name/answer pairs.
        profileData?.formAnswers?.let {
            if (it.isNotEmpty()) {
                widgetList.add(
                    Widget(
                        4,
                        profileKeys.forms,
                        1,
                        "",
                        data = widgetListOf(
                            *it.sortedBy { it.order }
                                .map { KeyValue(it.name, it.answer) }.toTypedArray()
                        )
                    )
                )
            }
        }

        // The manager widget is built only when a chief exists; its phone, email and name go
        // through ifNullOrEmpty with "-".
        profileData?.chief?.let { chief ->
            chief.phone.ifNullOrEmpty("-").let { phone ->
                chief.email.ifNullOrEmpty("-").let { email ->
                    val items = arrayListOf<KeyValue?>()
                    items.add(KeyValue(profileKeys.initials, chief.name.ifNullOrEmpty("-")))
                    // The provider's list fixes the order of the email and phone rows; an entry
                    // other than "email" or "phone" adds nothing, and a repeated entry adds its
                    // row again.
                    verificationFieldsOrderProvider.get().forEach {
                        // A value of one character or less, such as "-", gets typeNone rather than
                        // typeChiefEmail or typeChiefPhone.
                        val keyValue = when (it) {
                            "email" -> KeyValue(
                                profileKeys.email,
                                email,
                                if (email.length > 1) KeyValue.typeChiefEmail else KeyValue.typeNone
                            )

                            "phone" -> KeyValue(
                                profileKeys.phone,
                                phone,
                                if (phone.length > 1) KeyValue.typeChiefPhone else KeyValue.typeNone
                            )

                            else -> null
                        }
                        keyValue?.let(items::add)
                    }
                    widgetList.add(
                        Widget(
                            3,
                            profileKeys.manager,
                            2,
                            "",
                            data = widgetListOf(*items.filterNotNull().toTypedArray())
                        )
                    )
                }
            }
        }


        // Unlike the chief rows, empty user values are replaced by the emptyEmail or emptyPhone
        // text and typed as empty. For example, a null email and phone "123" give an emptyEmail
        // row with typeEmailEmpty and a "123" row with typePhone.
        val emailEmpty = userBean.email.isNullOrEmpty()
        val phoneEmpty = userBean.phone.isNullOrEmpty()
        val items = arrayListOf<KeyValue?>()
        verificationFieldsOrderProvider.get().forEach {
            val keyValue = when (it) {
                "email" -> {
                    KeyValue(
                        profileKeys.email,
                        value = if (emailEmpty) profileKeys.emptyEmail else userBean.email,
                        type = if (emailEmpty) KeyValue.typeEmailEmpty else KeyValue.typeEmail
                    )
                }
                "phone" -> {
                    KeyValue(
                        profileKeys.phone,
                        value = if (phoneEmpty) profileKeys.emptyPhone else userBean.phone,
                        type = if (phoneEmpty) KeyValue.typePhoneEmpty else KeyValue.typePhone
                    )
                }
                else -> null
            }
            keyValue?.let(items::add)
        }

        widgetList.add(
            Widget(
                1,
                profileKeys.contacts,
                3,
                "",
                data = widgetListOf(*items.filterNotNull().toTypedArray())
            )
        )


        // Online, groups come from the API response's success.groups; offline, they come from the
        // groups already on the stored user. An API exception leaves getDataWidgets before the
        // save and the groups widget.
        val profileGroups = if (isOnline) {
            profileApi.getUserProfile().success.groups
        } else {
            userBean.groups
        }

        // The user is read again and saved with the chosen groups, so getGroupPath, which looks
        // groups up in storage, finds the ones shown here.
        val user = userStorage.getUser()
        user.groups = profileGroups
        userStorage.saveUser(user)

        widgetList.add(
            Widget(
                2,
                profileKeys.myGroups,
                4,
                "",
                data = WidgetList<KeyValue>().apply {
                    // Each row pairs the group's name with its lastGroup's name, each empty when
                    // null, and carries the group id that getGroupPath looks groups up by.
                    profileGroups.forEach {
                        add(
                            KeyValue(
                                it.name.orEmpty(),
                                it.lastGroup.name.orEmpty(),
                                KeyValue.typeGroup,
                                it.id
                            )
                        )
                    }
                }
            )
        )

        return widgetList
    }

    // Joins the names of the group and its nested children with " / "; the deepest child's name is returned separately.
    fun getGroupPath(parentId: Int): Pair<String, String> {
        // Example: group "A" with child "B", whose child is "C", returns ("A / B / ", "C"); the
        // deepest name goes only into the second value, after a trailing separator. An unknown id
        // gives ("", ""), and a childless group gives its name and "".
        val group = userStorage.getUser().groups.find { it.id == parentId }
        var result = group?.name.orEmpty()
        var lastName = ""
        var next = group?.child
        while (next != null) {
            result += " / "
            if (next.child != null)
                result += next.name
            else
                lastName = next.name.orEmpty()
            next = next.child
        }
        return result to lastName
    }
}
