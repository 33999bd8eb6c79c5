/*
 * Builds the container that wires the services of the app's modules. get() returns an anonymous
 * DependencyContainer whose @Provides methods each construct or pass through one binding. Their
 * parameters come from other bindings, such as the @BaseUrl String, OkHttpClient, AppEventBus,
 * NetworkStateProvider and the @AppContext Context. Several bindings share a return type, mainly
 * DaoProvider, and qualifier annotations tell them apart, while the overloaded
 * providesContextService methods differ by parameter list and return type. Methods marked
 * @Singleton are meant to yield one shared instance; the unmarked ones construct a new object each
 * time they are called.
 */
package com.elberex.providers

import android.content.Context

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.attestation.data.services.AttestationRetrofitInteractorService
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.ErrorHandlerImpl
import com.elberex.core.app.BaseApp
import com.elberex.core.data.RatingDao
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.events.AppEventBus
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.providers.MessagesDaoProvider
import com.elberex.core.providers.admin_channel.MessagesDao
import com.elberex.core.screens.certificates.CertificateContextInteractorService
import com.elberex.core.screens.certificates.CertificateContextInteractorServiceInterface
import com.elberex.core.screens.certificates.CertificateDao
import com.elberex.core.screens.certificates.CertificateDaoProvider
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.core.screens.certificates.CertificatesApi
import com.elberex.core.screens.certificates.CertificatesApiService
import com.elberex.core.screens.update_screen.services.UpdateContextInteractorService
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.CoreSynchronizationService
import com.elberex.discover.DiscoverDao
import com.elberex.discover.DiscoverDaoProvider
import com.elberex.discover.services.DiscoverContextInteractorService
import com.elberex.discover.services.IDiscoverContextInteractorService
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.NamingRule
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.events.services.EventsDao
import com.elberex.feather.Provides
import com.elberex.info.InfoDaoProvider
import com.elberex.info.annotations.InfoDao
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.learn.LearnDao
import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.services.AndroidLearnContextInteractorService
import com.elberex.learn.services.LearnContextInteractorService
import com.elberex.message_chat.NotificationAdminChannelImpl
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.objectstore.DaoProvider
import com.elberex.parser.WebUrlConverterImpl
import com.elberex.parser.WebUrlFormatterImpl
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.services.ProfileInteractorContextService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.IResourceManager
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.rating.RatingContextInteractorServiceImpl
import com.elberex.rating.RatingDaoProvider
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.support_services.SupportServicesStoreImpl

import javax.inject.Singleton

import okhttp3.OkHttpClient

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Поставщик зависимостей для основных модулей приложения
 *
 */
class DependenciesProvider {
    /**
     * Each call of get() returns a new anonymous object that implements DependencyContainer and
     * has no fields of its own, so all state lives in the objects its providers build.
     */
    fun get() = object : DependencyContainer {

        @Provides
        @Singleton
        fun provideWebUrlConverter(): WebUrlConverter {
            // The converter is built with no arguments, so one @Singleton instance needs nothing
            // from the container.
            return WebUrlConverterImpl()
        }

        @Provides
        @Singleton
        fun provideSupportServicesStore(): SupportServicesStore {
            return SupportServicesStoreImpl()
        }

        // Binds the factory interface to SupportServicesFactory from this package, which builds
        // its whole creator map in its constructor, so the @Singleton mark keeps that map from
        // being rebuilt.
        @Provides
        @Singleton
        fun provideSupportServicesFactoryInterface(): SupportServicesFactoryInterface {
            return SupportServicesFactory()
        }

        // Unlike the other providers, this one takes no parameters and fetches AuthInteractor and
        // AuthStorage from the application's assembly, so BaseApp's application and its assembly
        // must already exist when it runs; without @Singleton, each call builds a new
        // CoreSynchronizationService.
        @Provides
        fun provideCoreSyncService(): CoreSynchronizationService {
            // let only names the fetched AuthInteractor; AuthStorage is fetched inside the block,
            // so the interactor is always resolved first.
            return BaseApp.getApplication().assembly.getInstance(AuthInteractor::class.java).let { authInteractor ->
                CoreSynchronizationService(
                    authInteractor,
                    BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
                )
            }
        }


        /**
         * Обработчик ошибок авторизации
         *
         * @param context Context
         */
        @Provides
        fun provideErrorHandler(@AppContext context: Context?): ErrorHandler = ErrorHandlerImpl(context)

        /**
         * Сервис для работы с авторизацией
         *
         * @param baseUrl Основной домен
         * @param eventBus Шина событий
         * @param client Http клиент
         * @return Сервис авторизации
         */
        @Provides
        fun provideInteractorService(@BaseUrl baseUrl: String, eventBus: AppEventBus, client: OkHttpClient): AuthRetrofitInteractorService {
            // Not marked @Singleton, so each request yields a new service built from the shared
            // base URL, event bus and HTTP client.
            return AuthRetrofitInteractorService(baseUrl, eventBus, client)
        }

        /**
         * Сервис для авторизации, ответственный за проверку подключения
         *
         * @param context Context
         * @param provider Поставщик состояния сети
         * @return Сервис для авторизации, ответственный за проверку подключения
         */
        @Provides
        @Singleton
        fun provideContextInteractorService(@AppContext context: Context?, provider: NetworkStateProvider): AuthContextInteractorService =
            AuthAndroidContextInteractorService(context, provider)

        /**
         * Поставщик Dao для конфигурации
         *
         * @param context Context
         * @return Поставщик Dao для конфигурации
         */
        @Provides
        @Configuration
        fun provideConfigurationDao(@AppContext context: Context?): DaoProvider = ConfigurationDaoProvider(context)

        /**
         * Сервис экрана обновления
         *
         * @param provider Поставщик состояния сети
         * @return Сервис экрана обновления
         */

        @Provides
        @Singleton
        fun provideUpdateContextInteractorService(provider: NetworkStateProvider): UpdateContextInteractorService {
            // Needs only the network state provider and no Context, unlike the other context
            // services in this container.
            return UpdateContextInteractorService(provider)
        }

        /**
         * Поставщик Dao для модуля аттестации
         *
         * @param context Context
         * @return Поставщика Dao для модуля аттестации
         */
        @Provides
        @Singleton
        @AttestationDao
        fun provideDatabase(@AppContext context: Context?): DaoProvider {
            // The @AttestationDao qualifier separates this DaoProvider from the other DaoProvider
            // bindings here (@Configuration, @DiscoverDao, @InfoDao, @LearnDao, @RatingDao,
            // @MessagesDao, @CertificateDao), so a consumer gets it only by naming the same
            // qualifier.
            return AttestationDaoProvider(context)
        }

        /**
         * Сервис для аттестации
         *
         * @param baseUrl Основной домен
         * @param eventBus Шина событий
         * @param okClient Http клиент
         * @return Сервис для аттестации
         */
        @Provides
        fun provideRetrofitService(
            @BaseUrl baseUrl: String?,
            okClient: OkHttpClient?,
            eventBus: AppEventBus?
        ): AttestationRetrofitInteractorServiceInterface {
            // All three parameters are nullable and are handed to the service as they are, in the
            // same order.
            return AttestationRetrofitInteractorService(baseUrl, okClient, eventBus)
        }

        @Provides
        fun provideLoggerAttestation(): Logger {
            // Returns the SLF4J logger for the attestation module; the other modules' logger
            // providers below differ only in the name they pass.
            return LoggerFactory.getLogger("Attestation module log")
        }

        /**
         * Поставщик Dao для модуля discover
         *
         * @param context Context
         * @return Поставщик Dao
         */

        @Provides
        @Singleton
        @DiscoverDao
        fun provideDiscoverDB(@AppContext context: Context?): DaoProvider {
            // Registered under @DiscoverDao and kept as one instance, like the other module DAO
            // providers.
            return DiscoverDaoProvider(context)
        }

        /**
         * Сервис, ответственный за проверку подключения
         *
         * @param context Context
         * @param networkStateProvider Поставщик состояния сети
         * @return Сервис, ответственный за проверку подключения
         */
        @Provides
        @Singleton
        fun providesContextService(@AppContext context: Context?, networkStateProvider: NetworkStateProvider?): IDiscoverContextInteractorService {
            // This overload of providesContextService is told apart from the others by its two
            // parameters and its IDiscoverContextInteractorService return type.
            return DiscoverContextInteractorService(context, networkStateProvider)
        }

        /**
         * Контекстный сервис модуля событий
         *
         * @param context Context
         * @param binder не используется
         * @param okHttpClient Http клиент
         * @return Контекстный сервис модуля событий
         */
        @Provides
        @Singleton
        fun providesContextService(@AppContext context: Context, binder: DownloadServiceBinder, okHttpClient: OkHttpClient): EventsContextInteractorServiceInterface {
            // Only context and okHttpClient reach EventsContextInteractorService; the container
            // must still be able to supply a DownloadServiceBinder for this method to be called.
            return EventsContextInteractorService(context, okHttpClient)
        }

        /**
         * DAO, для хранения ивентов модуля
         *
         * @param context Context
         * @return eventsDao
         */
        @Provides
        fun dao(context: Context): EventsDao {
            // Takes a Context without the @AppContext qualifier that the other providers use, and
            // has no @Singleton mark, so each request constructs a new EventsDao.
            return EventsDao(context)
        }

        /**
         * Сервис, ответственный за состояние подключения к сети
         *
         * @param context Context
         * @param binder DownloadServiceBinder
         * @param okHttpClient Http клиент
         * @param networkStateProvider Поставщик состояния сети
         * @return Сервис, ответственный за проверку подключения
         */
        @Singleton
        @Provides
        fun providesContextService(@AppContext context: Context?, binder: DownloadServiceBinder?, okHttpClient: OkHttpClient?, networkStateProvider: NetworkStateProvider?): InfoContextInteractorServiceInterface {
            // Unlike the events service, the info service also receives the download binder and
            // the network state provider; every argument is nullable and passed on as is.
            return InfoContextInteractorService(context, binder, okHttpClient, networkStateProvider)
        }

        /**
         * Dao для базы данных модуля
         *
         * @param context Context
         * @return Dao для базы данных модуля
         */
        @Singleton
        @Provides
        @InfoDao
        fun provideDatabaseHelper(@AppContext context: Context): DaoProvider {
            // Takes a non-null Context, unlike the attestation and discover DAO providers, and
            // registers under @InfoDao.
            return InfoDaoProvider(context)
        }

        @Provides
        fun provideLoggerInfo(): Logger {
            // Logger for the info module, chosen by name just like the other module loggers.
            return LoggerFactory.getLogger("Info module log")
        }

        @Provides
        @Singleton
        @LearnDao
        fun provideDaoProvider(@AppContext context: Context): DaoProvider {
            // Registered under @LearnDao; the qualifier is the only thing separating it from the
            // other DaoProvider bindings.
            return LearnDaoProvider(context)
        }

        /**
         * Контекстный сервис модуля обучения
         *
         * @return Контекстный сервис модуля обучения
         */
        @Singleton
        @Provides
        fun providesContextService(interactorService: AndroidLearnContextInteractorService): LearnContextInteractorService {
            // Returns the injected implementation unchanged, which binds
            // LearnContextInteractorService to AndroidLearnContextInteractorService, so the
            // container must be able to build that implementation from its own dependencies.
            return interactorService
        }
        @Provides
        fun provideLoggerLearn(): Logger = LoggerFactory.getLogger("Learn module log")


        /**
         * API, для выполнения запросов относящихся к модулю My Team
         *
         * @param baseUrl Основной путь
         * @param okClient http клиент для запросов
         * @param eventBus Шина событий
         * @param converter работа с данными из My Team
         * @return team Api
         */
        @Provides
        fun teamApi(@BaseUrl baseUrl: String, okClient: OkHttpClient, eventBus: AppEventBus, converter: MyTeamConverter): MyTeamApiService {
            // ErrorChecker is built here from the same event bus, so each new MyTeamApiService
            // gets its own checker that reports on the bus the service also uses.
            return MyTeamApiService(baseUrl, okClient, eventBus, converter, ErrorChecker(eventBus))
        }

        /**
         * Контекстный сервис модуля профиля
         *
         * @param context
         * @param binder
         * @param okHttpClient
         * @param networkStateProvider
         * @return Контекстный сервис
         */
        @Singleton
        @Provides
        fun providesProfileContextService(@AppContext context: Context, binder: DownloadServiceBinder, okHttpClient: OkHttpClient, networkStateProvider: NetworkStateProvider): IProfileInteractorContextService {
            // Gets the same four dependencies as the info service, all non-null here, and keeps
            // one instance under @Singleton.
            return ProfileInteractorContextService(context, binder, okHttpClient, networkStateProvider)
        }

        @Provides
        @Singleton
        fun provideResourceManager(configurationManager: ConfigurationManager, @AppContext context: Context): IResourceManager {
            // ConfigurationManager comes from another binding; the resource manager combines it
            // with the application context.
            return ProfileResourceManager(configurationManager, context)
        }

        @Provides
        fun providesApi(@BaseUrl baseUrl: String, okHttpClient: OkHttpClient, eventBus: AppEventBus): ProfileApiService {
            // Named providesApi, distinct from provideApi below, which returns CertificatesApi;
            // the return type decides which binding a consumer receives.
            return ProfileApiService(baseUrl, okHttpClient, eventBus)
        }

        @Provides
        fun provideProfileLogger(): Logger {
            return LoggerFactory.getLogger("Profile module log")
        }

        @Provides
        fun provideRatingLogger(): Logger {
            return LoggerFactory.getLogger("Rating module log")
        }

        @Provides
        fun providesContextInteractor(impl: RatingContextInteractorServiceImpl): RatingContextInteractorService {
            // Passes the injected RatingContextInteractorServiceImpl through, binding the
            // RatingContextInteractorService interface to that implementation.
            return impl
        }

        @Provides
        @RatingDao
        @Singleton
        fun providesDBHelper(@AppContext context: Context): DaoProvider {
            // Registered under @RatingDao with a non-null application Context.
            return RatingDaoProvider(context)
        }

        @Provides
        fun loggerResultsProvider(): Logger = LoggerFactory.getLogger("Results")

        @Provides
        @Singleton
        @MessagesDao
        fun provideMessagesDaoProvider(@AppContext context: Context?): DaoProvider = MessagesDaoProvider(context)

        @Provides
        fun notificationAdminChannel(impl: NotificationAdminChannelImpl?): NotificationAdminChannel? {
            // Both parameter and result are nullable, so a null implementation comes back as null.
            return impl
        }

        @Provides
        @Singleton
        @CertificateDao
        fun provideCertificateDatabaseHelper(@AppContext context: Context?): DaoProvider {
            // Registered under @CertificateDao; the context is nullable and passed on unchanged.
            return CertificateDaoProvider(context)
        }

        @Provides
        fun provideApi(@BaseUrl baseUrl: String?, okClient: OkHttpClient?, eventBus: AppEventBus?): CertificatesApi {
            // Nullable base URL, client and event bus are handed to CertificatesApiService in the
            // same order.
            return CertificatesApiService(baseUrl, okClient, eventBus)
        }

        @CertificateNamingRule
        @Provides
        fun provideNamingRule(@AppContext context: Context?): NamingRule {
            // Written with its full package name because the simple name CertificateNamingRule
            // already refers to the imported qualifier annotation; the annotation above registers
            // this object as the @CertificateNamingRule NamingRule.
            return com.elberex.results.CertificateNamingRule(context)
        }

        @Provides
        @Singleton
        fun providesContextService(@AppContext context: Context?, shareHelper: ShareHelperProvider?, @CertificateNamingRule namingRule: NamingRule?): CertificateContextInteractorServiceInterface {
            // namingRule is the object from provideNamingRule, chosen by the same
            // @CertificateNamingRule qualifier; shareHelper comes from the ShareHelperProvider
            // binding.
            return CertificateContextInteractorService(context, shareHelper, namingRule)
        }

        @Provides
        @Singleton
        fun provideWebUrlFormatter(): WebUrlFormatter {
            // Built with no arguments, so one @Singleton instance needs nothing from the
            // container.
            return WebUrlFormatterImpl()
        }
    }
}
