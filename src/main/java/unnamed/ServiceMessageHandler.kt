/*
 * Turns incoming push payloads into notifications and stored messages, and forwards refreshed push
 * tokens. onMessageReceived reads the type, type_id, title, body and deeplink keys from the data
 * map and branches on type. Each recognised type shows a notification through
 * NotificationAdminChannel, with a link taken from the deeplink or built by a module formatter.
 * Message pushes also store a MessageBean in the admin channel provider, fire NewMessageEvent on
 * the UI thread and reset the app icon badge from unread counts. Collaborators come from the
 * application assembly: most are resolved on first use, while user storage and the news-feed
 * counter are resolved at construction.
 */
package unnamed

import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.parser.Url
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.parser.MainLinkMapper
import com.elberex.profile.deeplinks.ProfileFormatter
import com.elberex.profile.deeplinks.ProfileFormatterArguments
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.services.mobile_services.domain.usecase.SendPushTokenUseCase

class ServiceMessageHandler {
    private val counterManager: AppIconBadgeManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AppIconBadgeManager::class.java)
    }

    private val adminChannelProvider: MessagesProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
    }
    private val adminChannelNotification: NotificationAdminChannel by lazy {
        BaseApp.getApplication().assembly.getInstance(NotificationAdminChannel::class.java)
    }

    private val appEventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }

    /**
     * Unlike the lazy fields, this and userStorage are fetched when the handler is constructed, so
     * the assembly must already provide them by then.
     */
    private val isNewNewsFeedCounterProvider: IsNewNewsFeedCounterProvider = BaseApp.getApplication().assembly.getInstance(IsNewNewsFeedCounterProvider::class.java)

    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val sendPushTokenUseCase = SendPushTokenUseCase()
    private val mainLinkMapper = MainLinkMapper()

    /**
     * Only passes the new token to SendPushTokenUseCase; it does not check login state.
     */
    fun onTokenUpdate(token: String) {
        sendPushTokenUseCase.execute(SendPushTokenUseCase.Arguments(token))
    }

    fun onMessageReceived(sentTime: Long, data: Map<String, String>) {
        // Pushes are dropped before any parsing while no user is logged in.
        if (!userStorage.isLoggedIn) return
        // A missing or non-numeric type_id becomes null, and every branch below then does nothing.
        val typeId = data["type_id"]?.toIntOrNull()
        val type = data["type"]
        val title = data["title"]
        val message = data["body"]
        val deepLink = data["deeplink"]

        // A type that matches none of the constants is ignored.
        when (type) {
            TYPE_NEW_AWARD -> {
                if (typeId != null) {
                    // This branch passes the raw deeplink as the link, without running it through
                    // mainLinkMapper.
                    adminChannelNotification.showNotificationAdminChannel(typeId, deepLink, typeId, title, message, deepLink)
                }
            }
            TYPE_LP_TEST_CHECKED -> {
                if (typeId != null) {
                    // Without a deeplink the notification gets an empty link.
                    val link = deepLink?.let { mainLinkMapper.map(deepLink) } ?: ""
                    adminChannelNotification.showNotificationAdminChannel(typeId, link, typeId, title, message, deepLink)
                }
            }
            TYPE_DEEPLINK -> {
                if (typeId != null) {
                    val link = deepLink?.let { mainLinkMapper.map(deepLink) } ?: ""
                    adminChannelNotification.showNotificationAdminChannel(typeId, link, typeId, title, message, deepLink)
                    if (deepLink != null) {
                        // The Url is built from the mapped link, not from the raw deeplink.
                        val url = Url(link)
                        // Segment 1 selects the branch; a link with fewer than two path segments
                        // matches no branch.
                        val section = url.pathSegments.getOrNull(1)
                        when (section) {
                            "messages" -> {
                                // Newlines in the body become <br>, and sentTime is divided by
                                // 1000 with integer truncation, so 1500 becomes 1.
                                val bean = MessageBean(typeId, message?.replace("\n", "<br>") ?: "", sentTime / 1000)
                                // For segments [a, messages, feed] only the news-feed counter
                                // grows by one; a missing third segment or any other value stores
                                // the bean in the admin channel provider instead.
                                url.pathSegments.getOrNull(2).let {
                                    if (it == "feed") {
                                        isNewNewsFeedCounterProvider.add(1)
                                    } else {
                                        adminChannelProvider.addObject(bean)
                                    }
                                }
                                // Обновляем счетчик сообщений
                                counterManager.setCount(adminChannelProvider.getUnreadCount() + isNewNewsFeedCounterProvider.get())
                                // Отправляем событие о новом сообщении
                                configurationManager.getSupportModuleConfiguration("messages")?.also { module ->
                                    appEventBus.fireEventOnUiThread(NewMessageEvent(module.id, bean))
                                }
                                // Обновляем счетчик сообщений
                                counterManager.setCount(adminChannelProvider.getUnreadCount())
                            }
                            "tasks" -> {
                                // Показываем уведомление
                                adminChannelNotification.showNotificationAdminChannel(typeId, deepLink, typeId, title, message, deepLink)
                            }
                        }
                    }
                }
            }
            TYPE_MESSAGE -> {
                // The whole branch is skipped when no messages module is configured, so no
                // notification is shown and nothing is stored.
                configurationManager.getSupportModuleConfiguration("messages")?.also { module ->
                    if (typeId != null) {
                        // Показываем уведомление
                        adminChannelNotification.showNotificationAdminChannel(
                            -19943112,
                            MessagesFormatter().format(MessagesFormatterArguments(module.id)),
                            typeId,
                            title, message, null
                        )
                       // Unlike the deeplink messages branch, the body is stored without
                       // converting newlines to <br>.
                       val bean = MessageBean(typeId, message ?: "", sentTime / 1000)
                        // The bean is stored before the event fires and before the badge is
                        // recomputed from getUnreadCount.
                        adminChannelProvider.addObject(bean)

                        // Отправляем событие о новом сообщении
                        appEventBus.fireEventOnUiThread(NewMessageEvent(module.id, bean))
                        // Обновляем счетчик сообщений
                        counterManager.setCount(adminChannelProvider.getUnreadCount())
                    }
                }
            }
            TYPE_OPEN_QUESTION -> {
                // Показываем уведомление
                configurationManager.getSupportModuleConfiguration("evaluations")?.also { module ->
                    if (typeId != null) {
                        // The notification opens the attestation screen of the evaluations module,
                        // with typeId passed as the material id.
                        adminChannelNotification.showNotificationAdminChannel(
                            typeId,
                            AttestationFormatter()
                                .format(AttestationFormatterArguments(module.id, materialId = typeId)),
                            typeId,
                            title, message, null
                        )
                    }
                }
            }
            TYPE_PROFILE -> {
                configurationManager.getSupportModuleConfiguration("dashboard")?.also { module ->
                    // Показываем уведомление
                    if (typeId != null) {
                        // The notification opens the INFO page of the profile in the dashboard
                        // module; like the message branch, it passes -19943112 as the first
                        // argument instead of typeId.
                        adminChannelNotification.showNotificationAdminChannel(
                            -19943112,
                            ProfileFormatter()
                                .format(ProfileFormatterArguments(module.id, ProfilePage.INFO)),
                            typeId,
                            title, message, null
                        )
                    }
                }
            }
        }
    }

    /**
     * These values are matched against the type key of the push data in onMessageReceived.
     */
    companion object {
        const val TYPE_MESSAGE = "message"
        const val TYPE_OPEN_QUESTION = "evaluation_test_checked"
        const val TYPE_PROFILE = "personal_data_status_change"
        const val TYPE_DEEPLINK = "deeplink"
        const val TYPE_NEW_AWARD = "new_award_for_your_employee"
        const val TYPE_LP_TEST_CHECKED = "learning_program_test_checked"
    }
}
