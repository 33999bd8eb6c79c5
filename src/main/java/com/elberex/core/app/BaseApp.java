/*
 * Base Android application that builds shared services in initialize() and registers them as
 * providers with the dependency assembly. Those services are a key-value store, locale and
 * settings watchers, an SSL configuration from bundled certificate assets, a pre-configured OkHttp
 * builder and an event bus. The steps run in a fixed order: the SSL configuration must exist
 * before the OkHttp builder is prepared, and every field a provider returns must be set before
 * addDependenciesPostCreate registers the container. Static inject helpers reach the assembly
 * through the static application reference. On each activity resume, a lifecycle callback checks
 * for locale or settings changes. On a change it shows a non-cancelable dialog whose OK button
 * deletes the stored configuration and starts a RestartIntent.
 */
package com.elberex.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.annotations.ShareNamingRule;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.HeadersInterceptorProvider;
import com.elberex.core.di.InterceptorProvider;
import com.elberex.core.di.ShareHelperProvider;
import com.elberex.core.di.annotations.BasicOkHttp;
import com.elberex.core.di.annotations.Configuration;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.di.annotations.NetworkProviders;
import com.elberex.core.events.AndroidAppEventBus;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.formatters.ElberexTimeFormatter;
import com.elberex.core.formatters.TimeFormatter;
import com.elberex.core.module.ModuleRouter;
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService;
import com.elberex.core.screens.share_screen.service.ShareContextInteractorServiceInterface;
import com.elberex.core.screens.share_screen.service.ShareNamingAndroidRule;
import com.elberex.core.services.AndroidKeyValueStore;
import com.elberex.core.services.LocaleWatcher;
import com.elberex.core.services.NetworkStateManager;
import com.elberex.core.services.SettingsWatcher;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.configuration.ConfigurationDaoProvider;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.services.ssl.SslCertificateAuthority;
import com.elberex.core.services.ssl.SslConfiguration;
import com.elberex.core.services.time.ElberexTimeHandler;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.utils.UserAgentProvider;
import com.elberex.core.view.image.ImageHelper;
import com.elberex.downloadable.NamingRule;
import com.elberex.feather.Provides;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.modules.ModuleManager;
import com.elberex.objectstore.DaoProvider;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.modulehandlers.ContainerActivityProvider;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.screenoptions.Options;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Base application class.
 * Contains:
 * - Dependency injection
 * - Module screens
 *
 */
public abstract class BaseApp extends BaseApplication {

    /**
     * Set in initialize(), so getApplication(), inject() and injectNamed() return null or fail if
     * called before that. Public for Kotlin callers that read BaseApp.application.
     */
    public static BaseApp application;

    /**
     * Created late in initialize(); returned by both provideAppEventBus and getAppEventBus, so
     * injected and direct callers share one bus.
     */
    private AndroidAppEventBus eventBus;
    /**
     * Backs the LocaleWatcher and the KeyValueStore binding; the resume callback also writes the
     * "locale_changed" flag into it.
     */
    private KeyValueStore keyValueStore;
    private LocaleWatcher localeWatcher;
    private SettingsWatcher settingsWatcher;
    /**
     * Shared base configuration (SSL, timeouts, dispatcher); buildOkClient copies it rather than
     * adding to it, so both OkHttp clients start from the same settings.
     */
    private OkHttpClient.Builder preparedOkHttpBuilder;

    /**
     * Built by initCustomCertificate and read by prepareOkHttpBuilder and the trust manager, SSL
     * context and SslConfiguration providers at the time they are called.
     */
    private SslConfiguration sslConfiguration;

    public static BaseApp getApplication() {
        return application;
    }

    /**
     * Resolves through the current application's assembly, which includes the bindings added in
     * addDependenciesPostCreate.
     */
    public static <T> T inject(Class<T> clazz) {
        return getApplication().getAssembly().getInstance(clazz);
    }

    /**
     * The qualifier picks one binding among several of the same type, e.g.
     * injectNamed(NamingRule.class, ShareNamingRule.class) returns the ShareNamingAndroidRule from
     * provideNamingRule.
     */
    public static <T> T injectNamed(Class<T> clazz, Class<? extends Annotation> namingRuleQualifier) {
        return getApplication().getAssembly().getNamedInstance(clazz, namingRuleQualifier);
    }

    @Override
    protected void initialize() {
        super.initialize();

        application = this;

        // The store comes first because LocaleWatcher takes it in its constructor.
        keyValueStore = new AndroidKeyValueStore(this);
        localeWatcher = new LocaleWatcher(keyValueStore);
        settingsWatcher = new SettingsWatcher();
        settingsWatcher.saveSettings(this);

        // The callback reads eventBus, which is assigned further down; this works because the
        // callback's work only happens when an activity resumes, after initialize() has finished.
        registerActivityLifecycleCallbacks(getSettingsWatchersActivityLifecycleCallback());

        // Asks Google Play services to update the security provider; either failure is only
        // printed and startup continues.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        // Must precede prepareOkHttpBuilder, which reads sslConfiguration to set the socket
        // factory and trust manager.
        initCustomCertificate();
        preparedOkHttpBuilder = prepareOkHttpBuilder();
        eventBus = new AndroidAppEventBus(this);
        // Registered last so every field the providers return (localeWatcher, keyValueStore,
        // eventBus, preparedOkHttpBuilder, sslConfiguration) is already set.
        addDependenciesPostCreate(getAssembly());
    }

    /**
     * Only creates the container activity provider; the module manager itself comes from the
     * assembly through getModuleManager.
     */
    @Override
    protected void createModuleManager() {
        containerActivityProvider = new ContainerActivityProvider();
    }

    @Override
    public ModuleManager getModuleManager() {
        // Each call goes through the assembly; the binding is @Singleton, so callers get the same
        // ModuleRouter.
        return getAssembly().getInstance(ModuleManager.class);
    }

    /*
     * Dependency injection binding here
     * Called on app start, after initial dependency container created
     * See: Assembly, DependencyContainer
     */
    protected void addDependenciesPostCreate(final Assembly assembly) {
        // Each @Provides method below defines one binding; those marked @Singleton are meant to be
        // created once, and methods taking parameters have them resolved from other bindings.
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @Singleton
            public LocaleWatcher provideLocaleWatcher() {
                // Returns the instance built in initialize(), so injected code and the resume
                // callback share one watcher.
                return localeWatcher;
            }

            @Provides
            @Singleton
            public ModuleManager provideModuleManager() {
                return new ModuleRouter();
            }

            @Provides
            public KeyValueStore providesKeyValueStore() {
                // Carries no @Singleton, but every call returns the same field instance anyway.
                return keyValueStore;
            }

            @Provides
            @AppContext
            public Context providesAppContext() {
                return BaseApp.this;
            }

            @Provides
            @Inject
            public InterceptorProvider providesInterceptors(AuthStorage authStorage, UserAgentProvider userAgentProvider) {
                // The user agent string is read once, when this provider builds the interceptor
                // provider, and passed in as a value.
                return new HeadersInterceptorProvider(authStorage, userAgentProvider.getUserAgent());
            }

            @Provides
            @Singleton
            @Configuration
            public DaoProvider provideDaoProvider(@AppContext Context context) {
                // The @Configuration qualifier keeps this DaoProvider apart from any other
                // DaoProvider binding.
                return new ConfigurationDaoProvider(context);
            }

            @Provides
            public Scheduler provideMainScheduler() {
                return AndroidSchedulers.mainThread();
            }

            @Provides
            @Singleton
            public NetworkStateProvider provideNetworkStateProvider(@AppContext Context context) {
                return new NetworkStateManager(context);
            }

            @Provides
            @Singleton
            public UserStorage provideUserStorage() {
                return new UserStorage();
            }

            @Provides
            public AppEventBus provideAppEventBus() {
                return eventBus;
            }

            @Provides
            Options providesScreenOptions(@IsTablet boolean isTablet) {
                // Defaults: screen may sleep, action bar shown, navigation drawer unlocked.
                Options options = new Options();
                options.setKeepScreenOn(false);
                options.setHasActionBar(true);
                options.setLockNavigationDrawer(false);
                //ForceLandscape for tablets
                if (isTablet) {
                    options.setForceLandscape(true);
                } else {
                    options.setForceLandscape(false);
                }
                return options;
            }

            // The authenticated client: header interceptors from InterceptorProvider, network
            // interceptors from the @NetworkProviders binding, and the Authenticator bound
            // elsewhere.
            @Provides
            @Singleton
            OkHttpClient provideOkClient(InterceptorProvider interceptorProvider,
                                         @NetworkProviders InterceptorProvider networkInterceptorProvider,
                                         Authenticator authenticator) {
                // A null provider contributes no interceptors, since buildOkClient skips null
                // lists.
                List<? extends Interceptor> interceptors = interceptorProvider != null
                        ? interceptorProvider.get()
                        : null;

                List<? extends Interceptor> networkInterceptors = networkInterceptorProvider != null
                        ? networkInterceptorProvider.get()
                        : null;


                return buildOkClient(
                        preparedOkHttpBuilder,
                        authenticator,
                        interceptors,
                        networkInterceptors
                );
            }

            // Same client without authentication
            @BasicOkHttp
            @Provides
            @Singleton
            OkHttpClient provideBasicOkClient(@NetworkProviders InterceptorProvider networkInterceptorProvider, UserAgentProvider userAgentProvider) {
                // Uses only the user agent headers, with no AuthStorage, and passes a null
                // authenticator, so no authenticator is attached.
                List<? extends Interceptor> interceptors = new HeadersInterceptorProvider(userAgentProvider.getUserAgent()).get();

                List<? extends Interceptor> networkInterceptors = networkInterceptorProvider != null
                        ? networkInterceptorProvider.get()
                        : null;

                return buildOkClient(
                        preparedOkHttpBuilder,
                        null,
                        interceptors,
                        networkInterceptors
                );
            }

            // Same scheduler as provideMainScheduler, bound under the @MainThread qualifier, so
            // qualified and unqualified Scheduler requests both get the Android main thread.
            @MainThread
            @Provides
            public Scheduler mainThread() {
                return AndroidSchedulers.mainThread();
            }

            @Provides
            public ImageHelper provideImageHelper(@AppContext Context context) {
                return new ImageHelper(context);
            }

            @Provides
            @Singleton
            public ShareHelperProvider providesShareHelperProvider() {
                return new ShareHelperProvider();
            }

            @Provides
            @Singleton
            public TimeHandler providesTimeHandler() {
                return new ElberexTimeHandler();
            }

            @Provides
            TimeFormatter providesTimeFormatter(@AppContext Context context) {
                return new ElberexTimeFormatter(context.getResources());
            }

            @Provides
            public X509TrustManager provideTrustManager() {
                // Reads sslConfiguration when called, so it depends on initCustomCertificate
                // having run.
                return sslConfiguration.getTrustManager();
            }

            @Provides
            public SSLContext provideSslContext() {
                return sslConfiguration.getSslContext();
            }

            @Provides
            public SslConfiguration provideSslConfiguration() {
                return sslConfiguration;
            }

            @Provides
            @Singleton
            public ShareContextInteractorServiceInterface providesContextService(@AppContext Context context, ShareHelperProvider shareHelperProvider) {
                return new ShareContextInteractorService(context, shareHelperProvider);
            }

            @Provides
            @ShareNamingRule
            public NamingRule provideNamingRule(@AppContext Context context) {
                return new ShareNamingAndroidRule(context);
            }
        });
    }

    /**
     * Protected so subclasses can change the shared base; each client built from it, e.g., allows
     * at most 10 concurrent requests in total and 5 per host, with further calls queued by the
     * dispatcher, and 30-second connect, write and read timeouts.
     */
    protected OkHttpClient.Builder prepareOkHttpBuilder() {
        final OkHttpClient.Builder okClient = new OkHttpClient().newBuilder();

        // Clients built from this builder use the same SSL context and trust manager as the
        // injected SSLContext and X509TrustManager bindings.
        okClient.sslSocketFactory(sslConfiguration.getSslContext().getSocketFactory(), sslConfiguration.getTrustManager());

        okClient.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(10);
        dispatcher.setMaxRequestsPerHost(5);
        okClient.dispatcher(dispatcher);
        return okClient;
    }

    private static void logOkHttpMessage(String message) {
        Log.e("OkHttp", message);
    }

    /**
     * Adds application interceptors, then network interceptors, each in list order; null lists are
     * skipped.
     */
    private OkHttpClient buildOkClient(OkHttpClient.Builder okClientDefault, Authenticator authenticator, List<? extends Interceptor> interceptors, List<? extends Interceptor> networkInterceptors) {
        // Work on a copy so that clients built from the shared builder don't share interceptors
        okClientDefault = okClientDefault.build().newBuilder();

        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                okClientDefault.addInterceptor(interceptor);
            }
        }

        if (networkInterceptors != null) {
            for (Interceptor interceptor : networkInterceptors) {
                okClientDefault.addNetworkInterceptor(interceptor);
            }
        }

        // When null, the copied builder keeps its authenticator unchanged; prepareOkHttpBuilder
        // never sets one.
        if (authenticator != null) {
            okClientDefault.authenticator(authenticator);
        }
        return okClientDefault.build();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the settings watcher, whose changed flag the next
        // onActivityResumed checks.
        settingsWatcher.checkNewConfig(newConfig);
    }

    public AndroidAppEventBus getAppEventBus() {
        return eventBus;
    }

    /**
     * Only onActivityResumed does any work; the other callbacks are empty.
     */
    private Application.ActivityLifecycleCallbacks getSettingsWatchersActivityLifecycleCallback() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Message about the need to restart after changing the language
                if (activity instanceof ContainerActivity) {
                    if (localeWatcher.isLocaleChanged(activity)) {
                        // The flag is stored and the LocaleChanged event posted to the UI thread
                        // before the dialog appears.
                        keyValueStore.setBoolean("locale_changed", true);
                        eventBus.fireEventOnUiThread(new CoreEvents.LocaleChanged());

                        AlertDialog.Builder localeChangedDialog = new MaterialAlertDialogBuilder(activity);
                        localeChangedDialog.setTitle(R.string.common_restart_settings_change_alert_title);
                        localeChangedDialog.setMessage(R.string.common_restart_lang_change_alert_text);
                        // Non-cancelable, so the OK button is the only way to close it, and OK
                        // always restarts.
                        localeChangedDialog.setCancelable(false);
                        localeChangedDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored configuration is deleted first, so it is recreated after
                                // the restart.
                                BaseApp.this.getAssembly().getInstance(ConfigurationManager.class).deleteConfiguration();
                                activity.startActivity(new RestartIntent());
                            }
                        });
                        localeChangedDialog.show();
                    }
                }
                // Message about the need to restart after changing other settings
                if (settingsWatcher.isConfigChanged()) {
                    settingsWatcher.resetConfigChanged();
                    settingsWatcher.saveSettings(BaseApp.this);

                    AlertDialog.Builder restartDialog = new MaterialAlertDialogBuilder(activity);
                    restartDialog.setTitle(R.string.common_restart_settings_change_alert_title);
                    restartDialog.setMessage(R.string.common_restart_settings_change_alert_message);
                    restartDialog.setCancelable(false);
                    restartDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the locale path, this path also fires DataDrop before
                            // deleting the configuration and restarting.
                            BaseApp.this.getAppEventBus().fireEventOnUiThread(new CoreEvents.DataDrop());
                            BaseApp.this.getAssembly().getInstance(ConfigurationManager.class).deleteConfiguration();
                            activity.startActivity(new RestartIntent());
                        }
                    });
                    restartDialog.show();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    /**
     * True while a settings change is waiting for the next activity resume to handle it.
     */
    public boolean isApplicationRestartNeeded() {
        return settingsWatcher.isConfigChanged();
    }

    /**
     * Loads every file under the assets folder "certs" into the certificate authority, builds the
     * SSL configuration from it, and installs it as the process-wide HttpsURLConnection default.
     */
    private void initCustomCertificate() {
        SslCertificateAuthority sslCertificateAuthority = new SslCertificateAuthority();
        String[] certs = null;
        try {
            // On IOException certs stays null, the loop is skipped, and the authority is built
            // with no custom certificates.
            certs = getResources().getAssets().list("certs");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (certs != null && certs.length > 0) {
            for (String certName : certs) {
                InputStream certStream;
                try {
                    certStream = getResources().getAssets().open("certs/" + certName);
                    // The text between the first and last dots is passed as the second argument,
                    // so each name needs at least two dots; "ca.server.crt" gives "server",
                    // "a.b.c.pem" gives "b.c".
                    sslCertificateAuthority.addCustomCertificate(certStream, certName.substring(certName.indexOf(".") + 1, certName.lastIndexOf(".")));
                    certStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result may be null, which is why the next check guards before using it.
        sslConfiguration = sslCertificateAuthority.build();
        if (sslConfiguration != null
                && sslConfiguration.getSslContext() != null) {
            // This changes the default for HttpsURLConnection as well, not only for the OkHttp
            // clients.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    sslConfiguration.getSslContext().getSocketFactory());
        }
    }
}
