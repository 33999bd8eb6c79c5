/*
 * Sends a support feedback message and builds the account, company, group, profile-form and device
 * details that go with it. sendFeedback trims the subject and body and passes them to the messages
 * API. The details block is rebuilt from the stored user, the cached profile, the configuration
 * and the device provider on every call, so it shows the state at send time. The company id is
 * looked up only once, when the interactor is created.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.data.DeviceInfoProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class ContactUsWriteInteractor @Inject constructor(
    private val messagesApiService: MessagesApiService,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val userStorage: UserStorage,
    private val manager: ConfigurationManager,
    private val profileDataProvider: ProfileDataProvider,
    @AppVersion val appVersion: String) : Interactor() {

    /**
     * This is read from the app's assembly at construction, not injected, so later changes from
     * the provider are not seen by this instance.
     */
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    fun sendFeedback(subject: String, message: String): Single<BaseElberexBean<Int, Any>> {
        // additionalInfo is a getter, so it is built here, on the calling thread, when
        // sendFeedback is called and before anything subscribes to the returned Single.
        return messagesApiService.sendFeedback(subject.trim(), message.trim(), this.additionalInfo)
    }

    // User, app and device details attached to a feedback message
    private val additionalInfo: String
        get() {
            // Each entry is one "key value" line, ended by appendln's line separator.
            val builder = StringBuilder()

            val user = userStorage.user
            // A null profile only skips the form-answer lines further down.
            val profile = profileDataProvider.getObject(user.id)

            val company = manager.configuration.company
            // A null company shows as "null", e.g. "company_name [12] null".
            builder.append(String.format("%s %s", "company_name", String.format("[%d] %s", this.companyId, company?.name)))
            builder.appendln()
            builder.append(String.format("%s %s", "User_name", String.format("%s %s", user.firstName, user.lastName)))
            builder.appendln()
            builder.append(String.format("%s %s", "User_email", user.email))
            builder.appendln()
            builder.append(String.format("%s %s", "User_phone", user.phone))
            builder.appendln()
            builder.append(String.format("%s %s", "platform", "android_platform"))
            builder.appendln()
            builder.append(String.format("%s %s", "app_version", appVersion))
            builder.appendln()
            builder.append(String.format("%s %s", "login", user.login))
            builder.appendln()
            // Only BOSS maps to "manager"; every other role gives "employee".
            val role = if (user.role === User.Role.BOSS) "manager" else "employee"
            builder.append(String.format("%s %s", "role", role))
            builder.appendln()
            builder.append(String.format("%s %s", "manager_email", user.chief.email))
            builder.appendln()

            // Each group writes one line from its last group, e.g. group "Department" with last
            // group 7 "Sales" gives "Department [7] Sales".
            for (group in user.groups) {
                val lastGroup = group.lastGroup

                builder.append(String.format("%s %s", group.name, String.format("[%d] %s", lastGroup.id, lastGroup.name)))
                builder.appendln()
            }

            profile?.formAnswers?.forEach { answer ->
                builder.append(String.format("%s %s", answer.name, String.format("[%d] %s", answer.id, answer.answer)))
                builder.appendln()
            }

            // The device details come last, after the user, group and form-answer lines.
            builder.append(deviceInfoProvider.get())
            builder.appendln()

            return builder.toString()
        }
}
