/*
 * Connects the user session to the Intercom SDK. init registers the SDK with the support key and
 * app id from the configuration, then identifies the logged-in user or starts an anonymous
 * session. A single SDK unread-count listener passes each count on to the registered
 * NewCountListener objects. Except in init and enablePushNotifications, SDK calls are wrapped so
 * that any Throwable is printed and swallowed.
 */
package com.elberex.core.providers

import android.app.Application
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.keyvaluestore.KeyValueStore
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import java.util.ArrayList
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class IntercomActionsProvider @Inject constructor(@AppVersion val versionName: String) {

    interface NewCountListener {
        fun onIntercomNewCountChanged(count: Int)
    }

    /**
     * Dependencies are resolved when the singleton is constructed, so the application assembly
     * must already provide them. companyId is read once and reused in every company attribute.
     */
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val profileDataProvider: ProfileDataProvider = BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
    private val keyValueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    /**
     * Holds the last key and app id passed to Intercom.initialize. Both stay empty until init sees
     * both values, and each later init call compares against them.
     */
    private var key: String = ""
    private var id: String = ""
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
    private val unreadCountListeners: MutableList<NewCountListener> = ArrayList()
    /**
     * The same listener instance is added on each login and removed on logout. Each callback
     * passes the new count to the registered listeners in the order they were registered.
     */
    private val intercomConversationCountListener = UnreadConversationCountListener {
        for (listener in unreadCountListeners) {
            listener.onIntercomNewCountChanged(it)
        }
    }

    /**
     * Registers an anonymous user, sets the company id, the company name and the stored language
     * override, and then subscribes to unread counts.
     */
    fun loginUnidentified() {
        try {
            Intercom.client().registerUnidentifiedUser()
            val attributesBuilder = UserAttributes.Builder()
                    .withCompany(Company.Builder()
                            .withCompanyId(companyId.toString())
                            .withName(configurationManager.configuration.company?.name)
                            .build())
                    .withLanguageOverride(keyValueStore.getString("locale_watcher_config_language"))
            Intercom.client().updateUser(attributesBuilder.build())
            Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    private fun getProfileData(id: Int): ProfileDataBean? {
        return profileDataProvider.getObject(id)
    }

    /**
     * init calls this before loginUnidentified, so the previous session and its listener are
     * cleared before the anonymous one starts.
     */
    fun logOut() {
        try {
            Intercom.client().removeUnreadConversationCountListener(intercomConversationCountListener)
            Intercom.client().logout()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    /**
     * Does nothing unless both the support key and the app id are present. Initialization runs
     * again only when either value differs from the stored pair; for example, the same key with a
     * new app id reinitializes. After that the logged-in user is re-identified, or the old session
     * ends and an anonymous one starts.
     */
    fun init(configurationBean: ConfigurationBean) {
        if (configurationBean.support?.intercomKey != null && configurationBean.support?.intercomAppId != null) {
            if (key != configurationBean.support?.intercomKey || id != configurationBean.support?.intercomAppId) {
                key = configurationBean.support?.intercomKey ?: ""
                id = configurationBean.support?.intercomAppId ?: ""
                Intercom.initialize(BaseApp.getApplication() as Application, key, id)
            }
            if (userStorage.isLoggedIn) {
               updateUserCredentionals()
            } else {
                logOut()
                loginUnidentified()
            }
        }
    }

    fun enablePushNotifications() {
        Intercom.client().handlePushMessage()
    }

    /**
     * Returns 0 when the SDK call throws.
     */
    fun getUnreadedMessagesCount(): Int {
        try {
            return Intercom.client().unreadConversationCount
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return 0
    }

    fun hideNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    fun showNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    fun startIntercomChat() {
        try {
            Intercom.client().displayMessenger()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Listeners are kept in a plain list. A listener added twice is notified twice per count, and
     * each unregister call removes only one entry.
     */
    fun registerNewCountListener(listener: NewCountListener) {
        unreadCountListeners.add(listener)
    }

    fun unregisterNewCountListener(listener: NewCountListener) {
        unreadCountListeners.remove(listener)
    }

    /**
     * Acts only when the user's login is not null, and uses the user id as the Intercom user id.
     * The company attribute is written as "[companyId] name", for example "[42] Sample". Any
     * Throwable falls back to an anonymous session.
     */
    fun updateUserCredentionals() {
        try {
            val user = userStorage.getUser()
            if (user.login != null) {
                val profileDataBean = getProfileData(user.id)
                val registration = Registration.create().withUserId(user.id.toString())
                Intercom.client().registerIdentifiedUser(registration)

                val userAttributesBuilder = UserAttributes.Builder()
                        .withCompany(Company.Builder().withCompanyId(companyId.toString())
                                .withName(configurationManager.configuration.company?.name)
                                .build())
                        .withName(user.firstName)
                        .withLanguageOverride(keyValueStore.getString("locale_watcher_config_language"))
                        .withCustomAttribute("platform", "android_platform")
                        .withCustomAttribute("app_version", versionName)
                        .withCustomAttribute("login", user.login)
                        .withCustomAttribute("role", if (user.role == User.Role.BOSS) "manager" else "employee")
                        .withCustomAttribute("company_name",
                                String.format("[%d] %s", companyId, configurationManager.configuration.company?.name))

                // Each group becomes a custom attribute. Its key is the group name, or empty if
                // the name is null, and its value is "[lastGroup id] lastGroup name". Groups that
                // share a name write to the same key.
                for (group in user.groups) {
                    userAttributesBuilder.withCustomAttribute(group.name
                            ?: "", String.format("[%d] %s", group.lastGroup.id, group.lastGroup.name))
                }
                // A missing profile or a null answer list adds no attributes.
                profileDataBean?.formAnswers?.let { formAnswers ->
                    for (answer in formAnswers) {
                        userAttributesBuilder.withCustomAttribute(answer.name, String.format("[%d] %s", answer.id, answer.answer))
                    }
                }
                Intercom.client().updateUser(userAttributesBuilder.build())
                // Subscribes to unread counts only after the identified user's attributes have
                // been sent.
                Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            loginUnidentified()
        }

    }
}
