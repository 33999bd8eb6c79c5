/*
 * Builds the application's dependency container: an anonymous DependencyContainer whose @Provides
 * methods bind interfaces to concrete implementations and read build settings from the string and
 * bool resources of the single Context passed to ApplicationDependenciesProvider. Some providers
 * consume others through qualifiers. The @IsUnitedBuild flag feeds the @AppVersion string, and the
 * @BaseUrl string is what provideIsNewService asks for. A few providers, such as the download
 * binder and the module launchers, do not take their collaborators as parameters. They fetch them
 * from BaseApp's application assembly when they run, so they only work once that assembly exists.
 */
package com.elberex.providers

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.elberex.ElberexModuleNavigation
import com.elberex.R
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.UpdateRuleProvider
import com.elberex.conference.VideoConferenceImplementationProvider
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.annotations.SingleModuleContainer
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.NetworkProviders
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ModuleNavigation
import com.elberex.core.module.RouterFactory
import com.elberex.core.module.SupportModuleFactory
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.NetworkStateManager
import com.elberex.core.services.account_manager.AndroidElberexAccountManager
import com.elberex.core.services.account_manager.ElberexAccountManager
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.ElberexAuthenticator
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.links.AndroidUrlHandler
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.services.links.UrlHandler
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.feather.Provides
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.modules.ElberexLegacyModuleFactory
import com.elberex.modules.ElberexRouterFactory
import com.elberex.modules.ModuleManager
import com.elberex.profile.deeplinks.ProfileFormatter
import com.elberex.profile.deeplinks.ProfileFormatterArguments
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.view.ToolbarController
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.DownloadServiceProvider
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.services.ElberexService
import com.elberex.services.FirebasePerformanceTracker
import com.elberex.services.FullSynchronizationService
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.services.NotificationBadge
import com.elberex.view.SingleModuleActivity
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import javax.inject.Singleton

import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Holds the context that every resource-reading provider below uses. Calling get() twice yields
 * two separate container objects, because the expression body creates a new anonymous object on
 * each call.
 */
class ApplicationDependenciesProvider(
        val context: Context
) {
    fun get(): DependencyContainer = object : DependencyContainer {

            @Provides
            @Singleton
            fun provideWebUrl(): WebUrlDeeplinkProvider = WebUrlDeeplinkProvider()

            @Provides
            @Singleton
            fun provideWebRegExp(): WebUrlRegExpDeeplinkProvider = WebUrlRegExpDeeplinkProvider()

            @Provides
            @Singleton
            fun provideModuleIdConverter(): SupportModuleFactory = ElberexLegacyModuleFactory()

            @Provides
            @Singleton
            fun factory(): RouterFactory = ElberexRouterFactory()

            // The Router has no @Singleton, so the injector may create a new Router for each
            // request instead of sharing one.
            @Provides
            fun provideRouter(): Router<Screen<*, *, *, *, *>> = Router()

            // This provider is also unscoped, so each injection point can receive its own
            // ToolbarControllerWithDrawable.
            @Provides
            fun provideToolbarController(): ToolbarController {
                return ToolbarControllerWithDrawable()
            }

            // The return type is inferred as Context from the constructor property, so this
            // binding is keyed on the plain Context type.
            @Provides
            @Singleton
            fun provideContext() = context

            @Provides
            @Singleton
            fun provideAppIconBadgeManager(): AppIconBadgeManager = object : AppIconBadgeManager {
                override fun setCount(count: Int) {
                    NotificationBadge.applyCount(count)
                }
            }

            // The injector constructs FullSynchronizationService itself, and this method only
            // exposes it under the FullSyncService interface. The same pattern is used for
            // ModuleAvailabilityProvider, ModuleDescriptionProvider and ElberexApiService below.
            @Provides
            @Singleton
            fun fullSyncService(
                    impl: FullSynchronizationService
            ): FullSyncService = impl

            // NetworkStateManager is built from the same context the container was created with.
            @Provides
            @Singleton
            fun provideReceiver(): NetworkStateProvider = NetworkStateManager(context)

            // The return type is inferred as IsNewService. Its baseUrl is resolved through the
            // @BaseUrl qualifier, which in this container is supplied by provideBaseUrl.
            @Provides
            @Singleton
            fun provideIsNewService(
                    @BaseUrl
                    baseUrl: String,
                    okClient: OkHttpClient,
                    eventBus: AppEventBus
            ) = IsNewService(
                    baseUrl,
                    okClient,
                    eventBus
            )

            // This provider has no @Singleton. Its get() also calls createInterceptors afresh each
            // time, so every caller receives a new ArrayList, and mutating one list does not
            // affect later calls.
            @Provides
            @NetworkProviders
            fun providesInterceptors(): InterceptorProvider = object : InterceptorProvider {
                override fun get(): List<Interceptor> {
                    return createInterceptors()
                }

                private fun createInterceptors(): ArrayList<Interceptor> {
                    val result = ArrayList<Interceptor>()
                    return result
                }
            }

            // Joins two string resources into a versioned prefix that ends with a slash. For
            // example, an api url "A" and a version "3" give "A/v3/", so relative endpoint paths
            // can be appended directly.
            @Provides
            @Singleton
            @BaseUrl
            fun provideBaseUrl(): String = context.getString(R.string.config_api_url) + "/v" +
                    context.getString(R.string.config_api_version) + "/"

            // The version name is a literal in code rather than a resource. A united build appends
            // "u", so isUnited = true yields "9.9.2u" and false yields "9.9.2".
            @Provides
            @Singleton
            @AppVersion
            fun provideVersionName(
                    @IsUnitedBuild isUnited: Boolean
            ): String {

                val versionName = "9.9.2"
                val versionSuffix = if (isUnited) "u" else ""

                return versionName + versionSuffix
            }

            // OkHttp calls an Authenticator when a server answers with an authentication
            // challenge. This one is built from the auth interactor and storage and is shared as a
            // singleton.
            @Provides
            @Singleton
            fun provideAuthenticator(
                    authInteractor: AuthInteractor,
                    storage: AuthStorage): Authenticator
                    = ElberexAuthenticator(authInteractor, storage)

            // The return type is inferred as CompanyIdProvider, and the no-argument instance is
            // shared as a singleton.
            @Provides
            @Singleton
            fun provideCompanyIdProvider() = CompanyIdProvider()

            // Read from a bool resource, so the value can vary with the resource configuration the
            // app is running under.
            @Provides
            @Singleton
            @IsTablet
            fun provideIsTablet(): Boolean = context.resources.getBoolean(R.bool.is_tablet)

            // Boxed variant for injection points that ask for java.lang.Boolean
            @Provides
            @Singleton
            @IsTablet
            fun provideIsTabletKt(): Boolean? = context.resources.getBoolean(R.bool.is_tablet)

            // Kotlin's String.toBoolean is true only for "true" ignoring case. "TRUE" gives true,
            // while "yes", "1" or an empty value all give false. The provider is unscoped, so the
            // resource is read again on each injection.
            @Provides
            @IsAppFromMarket
            fun provideIsAppFromMarket(): Boolean {
                val isMarket = context.getString(R.string.config_is_market)

                return isMarket.toString().toBoolean()
            }

            // Uses the same parsing as provideIsAppFromMarket, returned as Boolean? for injection
            // points that request the boxed type.
            @Provides
            @IsAppFromMarket
            fun provideIsAppFromMarketKt(): Boolean? {
                val isMarket = context.getString(R.string.config_is_market)

                return isMarket.toString().toBoolean()
            }

            // Uses the same case-insensitive "true" parsing as the market flag. Under @Singleton
            // it is computed once and then reused by provideVersionName.
            @Provides
            @Singleton
            @IsUnitedBuild
            fun provideUnitedBuild(): Boolean {
                // Any value other than a case-insensitive "true" in config_united_build produces a
                // non-united build, including a misspelled one.
                val isUnitedBuild = context.getString(R.string.config_united_build)
                return isUnitedBuild.toString().toBoolean()
            }

            @Provides
            @Singleton
            @IsUnitedBuild
            fun provideUnitedBuildKt(): Boolean? {
                val isUnitedBuild = context.getString(R.string.config_united_build)
                return isUnitedBuild.toString().toBoolean()
            }

            // One provider for the app: the one ElberexApp binds to the download service is the
            // one the binder below is read from.
            @Provides
            @Singleton
            fun provideDownloadServiceProvider(): DownloadServiceProvider {
                return DownloadServiceProvider(context)
            }

            // This goes through the application assembly instead of taking a parameter, so the
            // binder is read at call time; it exists once the service is connected.
            @Provides
            fun provideDownloadBinder(): DownloadServiceBinder {
                // Looks up the singleton DownloadServiceProvider through the global application
                // assembly, so this only works after BaseApp's assembly has been built.
                val assembly = BaseApp.getApplication().assembly
                val provider = assembly.getInstance(DownloadServiceProvider::class.java)
                // If getService() returns null, checkNotNull throws IllegalStateException with
                // this message. Injecting the binder before the service connects therefore fails
                // instead of yielding null.
                return checkNotNull(provider.getService()) { "The download service is not connected yet" }
            }

            @Provides
            @Singleton
            fun provideAccountManager(): ElberexAccountManager {
                // The account storage name comes from a string resource, so each build can keep
                // accounts under its own name.
                return AndroidElberexAccountManager(context.getString(R.string.elberex_account_storage))
            }

            @Provides
            @Singleton
            fun providesUrlHandler(): UrlHandler = AndroidUrlHandler()

            // Every call returns a new provider whose get() answers SHOULD_UPDATE, no matter what
            // its callers pass or check.
            @Provides
            fun providesUpdateRule(): UpdateRuleProvider {
                return object : UpdateRuleProvider {
                    override fun get(): UpdateRule {
                        return UpdateRule.SHOULD_UPDATE
                    }
                }
            }

            // Unscoped, so canInterruptTest() is read from the configuration each time this flag
            // is injected rather than being cached for the process.
            @Provides
            @TestStrictMode
            fun providesTestStrictMode(configurationManager: ConfigurationManager): Boolean {
                return configurationManager.configuration.canInterruptTest()
            }

            @Provides
            @TestStrictMode
            fun providesTestStrictModeKt(configurationManager: ConfigurationManager): Boolean? {
                return configurationManager.configuration.canInterruptTest()
            }

            @Provides
            fun moduleAvailableManager(impl: ModuleAvailabilityProviderImpl): ModuleAvailabilityProvider {
                return impl
            }

            @Provides
            fun moduleDescriptionProvider(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider {
                return impl
            }

            // Wraps the injected ModuleManager in a new ElberexModuleNavigation for each request.
            // Navigation calls made through it reach the same ModuleManager that the injector
            // supplies.
            @Provides
            fun providesModuleNavigation(moduleManager: ModuleManager): ModuleNavigation {
                return ElberexModuleNavigation(moduleManager)
            }

            @Provides
            @Singleton
            fun provideLinkHandler(@AppContext context: Context): LinkHandler {
                // The parameter context here is the @AppContext one, and it shadows the class
                // property of the same name inside this handler.
                return object : LinkHandler {
                    /**
                     * The check is a plain prefix match, so any url whose text begins with those
                     * four letters returns false. A url with any other scheme goes on to the
                     * system.
                     */
                    override fun handle(url: String): Boolean {
                        // Local file links are not opened externally
                        if (url.startsWith("file")) {
                            return false
                        }

                        // ACTION_VIEW with the url as data lets Android pick whichever installed
                        // app handles that scheme.
                        val intent = Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse(url))
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME or Intent.FLAG_ACTIVITY_NEW_TASK)
                        // startActivity throws, for example with ActivityNotFoundException, when
                        // no app can handle the url. That exception is caught here and printed.
                        try {
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // This is reached both when the activity started and when the start threw.
                        // Only the prefix check above produces false.
                        return true
                    }
                }
            }

            @Provides
            @Singleton
            fun provideLink(): DeepLinkHandler {
                // This binding is a singleton, so every consumer of DeepLinkHandler shares one
                // ElberexDeeplinkHandler.
                return ElberexDeeplinkHandler()
            }

            @Provides
            @Singleton
            fun elberexApiService(
                    impl: ElberexService
            ): ElberexApiService = impl

            @Provides
            @Singleton
            fun provideMessagesModuleLauncher(): MessagesModuleLauncher {
                // Collaborators are resolved when startSupport runs, not when the launcher is
                // built. The launcher can therefore be created before ConfigurationManager or
                // ModuleManager are ready.
                return object : MessagesModuleLauncher {
                    override fun startSupport() {
                        val application = BaseApp.getApplication()

                        val configurationManager = application.assembly.getInstance(ConfigurationManager::class.java)

                        val messagesModuleConfiguration = configurationManager.getSupportModuleConfiguration("messages")

                        // When no support module is configured under "messages", the call returns
                        // silently and no screen opens.
                        if (messagesModuleConfiguration != null) {
                            val messagesModuleId = messagesModuleConfiguration.id
                            val moduleManager = BaseApp.getApplication()
                                    .assembly
                                    .getInstance(ModuleManager::class.java)

                            // Builds a link that targets the contacts tab of the configured
                            // messages module. Forwarding that link to ModuleManager performs the
                            // navigation.
                            val messagesLinkToContacts = MessagesFormatter()
                                    .format(MessagesFormatterArguments(messagesModuleId, WebUrlConsts.Tab.CONTACTS))

                            moduleManager.forward(messagesLinkToContacts)
                        }
                    }
                }
            }

            @Provides
            @Singleton
            fun profileModuleLauncher(): ProfileModuleLauncher {
                // All three methods follow the same steps. Each resolves the "dashboard" support
                // module, returns silently if it is absent, formats a profile link with its id,
                // and forwards it. They differ only in the second page argument: FAVORITES, null
                // or DOWNLOADS.
                return object : ProfileModuleLauncher {
                    override fun startFavoriteScreen() {
                        val application = BaseApp.getApplication()

                        val configurationManager = application.assembly.getInstance(ConfigurationManager::class.java)

                        val dashboardModuleConfiguration = configurationManager.getSupportModuleConfiguration("dashboard")

                        if (dashboardModuleConfiguration != null) {
                            val dashboardModuleId = dashboardModuleConfiguration.id
                            val moduleManager = BaseApp.getApplication()
                                    .assembly
                                    .getInstance(ModuleManager::class.java)

                            // With a dashboard id of 7, the arguments are (7, INFO, FAVORITES,
                            // true). The last two values are the ones that distinguish this link
                            // from the profile and downloads links.
                            val profileLinkToFavorites = ProfileFormatter()
                                    .format(ProfileFormatterArguments(dashboardModuleId, ProfilePage.INFO, ProfilePage.FAVORITES, true))

                            moduleManager.forward(profileLinkToFavorites)
                        }
                    }

                    override fun startProfile() {
                        val application = BaseApp.getApplication()

                        val configurationManager = application.assembly.getInstance(ConfigurationManager::class.java)

                        val dashboardModuleConfiguration = configurationManager.getSupportModuleConfiguration("dashboard")

                        if (dashboardModuleConfiguration != null) {
                            val dashboardModuleId = dashboardModuleConfiguration.id
                            val moduleManager = BaseApp.getApplication()
                                    .assembly
                                    .getInstance(ModuleManager::class.java)

                            // Passing null as the second page asks the formatter for the INFO page
                            // on its own, with no sub-page.
                            val profileLinkToInfo = ProfileFormatter()
                                    .format(ProfileFormatterArguments(dashboardModuleId, ProfilePage.INFO, null, true))

                            moduleManager.forward(profileLinkToInfo)
                        }
                    }

                    override fun startDownloadsScreen() {
                        val application = BaseApp.getApplication()

                        val configurationManager = application.assembly.getInstance(ConfigurationManager::class.java)

                        val dashboardModuleConfiguration = configurationManager.getSupportModuleConfiguration("dashboard")

                        if (dashboardModuleConfiguration != null) {
                            val dashboardModuleId = dashboardModuleConfiguration.id
                            val moduleManager = BaseApp.getApplication()
                                    .assembly
                                    .getInstance(ModuleManager::class.java)

                            // This uses the same arguments as the favorites link, except that
                            // DOWNLOADS is the second page.
                            val profileLinkToDownloads = ProfileFormatter()
                                    .format(ProfileFormatterArguments(dashboardModuleId, ProfilePage.INFO, ProfilePage.DOWNLOADS, true))

                            moduleManager.forward(profileLinkToDownloads)
                        }
                    }
                }
            }

            @Provides
            @Singleton
            fun provideVideoConference(): VideoConferenceProvider {
                // A single VideoConferenceImplementationProvider backs the VideoConferenceProvider
                // interface for the whole container.
                return VideoConferenceImplementationProvider()
            }

            @Provides
            @Singleton
            fun provideGson(): Gson {
                // With LOWER_CASE_WITH_UNDERSCORES, a Kotlin field named userId maps to the JSON
                // key user_id, both when serializing and when parsing.
                return GsonBuilder().setFieldNamingStrategy(
                        FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
            }

            @Provides
            @Singleton
            @SingleModuleContainer
            fun provideSingleModuleActivity(): Class<out BaseModuleActivity> = SingleModuleActivity::class.java

            @Provides
            @Singleton
            fun performanceMonitor(): PerformanceTracker = FirebasePerformanceTracker()
        }
}
