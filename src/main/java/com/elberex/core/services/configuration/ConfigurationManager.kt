/*
 * Keeps the app's current configuration (settings, branding and an ordered module list) in one
 * in-memory cache, filling it from the stored configuration and module providers and refreshing it
 * through the configuration API. Each update method calls the server, stores any result through
 * the providers, writes the new bean into the cache and tells every registered listener, all
 * through notifyConfigurationChanged. On a server error the update methods first restore and
 * announce data from local storage, then throw a CodeException. The read methods all go through
 * getConfiguration, so they fill the cache on first use.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.Domain
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.api.ConfigurationApiService
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.configuration.data.ConfigurationBean
import javax.inject.Singleton

@Singleton
class ConfigurationManager {

    private val configurationProvider: ConfigurationProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
            ConfigurationProvider::class.java,
        )
    }

    private val modulesProvider: ModulesProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModulesProvider::class.java)
    }

    private val apiService: ConfigurationApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationApiService::class.java)
    }

    private val companyId: Int by lazy {
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
    }

    /**
     * Declared before lastConfigurationBean so that it already exists when that field's
     * initializer calls getConfiguration, which notifies listeners.
     */
    private val listeners: MutableList<ConfigurationChangeListener> = mutableListOf()

    /**
     * Filled while the object is built: the backing field is still null at that point, so
     * getConfiguration loads from the providers and notifies the listeners, which are still empty.
     */
    private var lastConfigurationBean: ConfigurationBean? = getConfiguration()

    private val isUnitedBuild: Boolean

    /**
     * The parameter shadows the companyId field, so this overload queries the given company rather
     * than the injected one.
     */
    suspend fun updateConfiguration(companyId: Int) {
        val response = apiService.updateConfig(companyId)
        val error = response.error

        if (error != null) {
            // Rebuilds the stored configuration but keeps the modules of the cached bean, so
            // listeners still see the last known modules before the exception is thrown.
            val lastConfiguration = configurationProvider.lastConfiguration.apply {
                this.modules = lastConfigurationBean?.modules.orEmpty()
            }

            notifyConfigurationChanged(lastConfiguration)

            throw CodeException(error.code, error.message)
        }

        response.success?.let {
            val bean = ConfigurationBean(it).apply {
                this.modules = modulesProvider.list.sortedBy { module ->
                    module.order
                }
            }

            configurationProvider.addObject(bean)

            notifyConfigurationChanged(bean)

            // In united builds the branding also chooses the active company: both domain and
            // companyId must be present, or auth and domain storage are left untouched.
            if (!isUnitedBuild) return@let

            val domain = bean.branding?.domain ?: return@let
            val companyId = bean.branding?.companyId?.toInt() ?: return@let

            BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
                .setCurrentCompanyId(companyId)

            BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)
                .addObject(Domain(companyId, domain))
        }
    }

    suspend fun updateConfiguration() {
        updateConfiguration(companyId)
    }

    suspend fun updateModules() {
        val response = apiService.getModules()
        val configurationBean = getConfiguration()
        val error = response.error

        // On failure the modules stored locally are put back, sorted by order, before the
        // exception is thrown.
        if (error != null) {
            configurationBean.modules = modulesProvider.list.sortedBy { module ->
                module.order
            }

            notifyConfigurationChanged(configurationBean)

            throw CodeException(error.code, error.message)
        }

        response.success?.let {
            val modules = it.map {
                ConfigurationModule(it)
            }
            // The unsorted list is stored; sorting is applied only to the copy put on the cached
            // bean.
            modulesProvider.addList(modules)
            configurationBean.modules = modules.sortedBy { module ->
                module.order
            }

            notifyConfigurationChanged(configurationBean)
        }
    }

    /**
     * Returns the raw response even when it has neither error nor success, in which case the
     * cached branding is unchanged.
     */
    suspend fun updateBranding(domain: String?): BrandingResponse {
        val response = apiService.getBranding(domain)
        val configurationBean = getConfiguration()
        val error = response.error

        if (error != null) {
            throw CodeException(error.code, error.message)
        }

        response.success?.let {
            configurationBean.branding = it

            notifyConfigurationChanged(configurationBean)
        }

        return response
    }

    /**
     * Returns the cache when set; otherwise it loads the last stored configuration, fills its
     * modules from the provider sorted by order, and caches it through notifyConfigurationChanged.
     */
    fun getConfiguration(): ConfigurationBean {
        var lastConfigurationBean = this.lastConfigurationBean
        if (lastConfigurationBean == null) {
            lastConfigurationBean = configurationProvider.lastConfiguration.apply {
                this.modules = modulesProvider.list.sortedBy { module ->
                    module.order
                }
            }

            notifyConfigurationChanged(lastConfigurationBean)
        }

        return lastConfigurationBean
    }

    // Property forms of getConfiguration() and getAvailableModules(); renamed on the JVM so they
    // don't clash with the functions.
    val configuration: ConfigurationBean
        @JvmName("configuration") get() = getConfiguration()

    val availableModules: List<ConfigurationModule>
        @JvmName("availableModules") get() = getAvailableModules()

    fun getSetting(key: String): String? {
        return getConfiguration().settings[key]
    }

    fun hasConfiguration(): Boolean {
        return configurationProvider.isNotEmpty()
    }

    /**
     * The cache is reset only in united builds; otherwise getConfiguration keeps returning the
     * previous bean after the stores are cleared.
     */
    fun deleteConfiguration() {
        configurationProvider.deleteAll()
        modulesProvider.deleteAll()
        if (isUnitedBuild) {
            lastConfigurationBean = null
        }
    }

    fun getFirstModuleId(): Int? {
        return modulesProvider.firstModule?.id
    }

    fun getModuleConfiguration(id: Int): ConfigurationModule? {
        return getConfiguration().modules.firstOrNull {
            it.id == id
        }
    }

    /**
     * Keeps modules that are available and whose type is in menuVisibleModules, then orders them
     * by that list's position; for example "shop" (10) follows "dashboard" (0). Because sortedBy
     * is stable, modules of the same type keep their relative order.
     */
    fun getAvailableModules(): List<ConfigurationModule> {
        return getConfiguration()
                .modules
                .filter {
                    it.isAvailable && it.isVisible
                }
                .sortedBy {
                    menuVisibleModules.indexOf(it.type)
                }
    }

    /**
     * Throws NoSuchElementException when no module passes getAvailableModules' filter.
     */
    fun getFirstVisibleModule(): ConfigurationModule {
        return getAvailableModules().first()
    }

    fun getSupportModuleConfiguration(type: String): ConfigurationModule? {
        return getConfiguration().modules.firstOrNull {
            it.type == type
        }
    }

    fun addOnConfigurationChangeListener(listener: ConfigurationChangeListener): ConfigurationManager {
        listeners.add(listener)

        return this
    }

    fun removeOnConfigurationChangeListener(listener: ConfigurationChangeListener) {
        listeners.remove(listener)
    }

    /**
     * The cache is updated before listeners run, so a listener that calls getConfiguration sees
     * the new bean.
     */
    fun notifyConfigurationChanged(config: ConfigurationBean = getConfiguration()) {
        lastConfigurationBean = config
        listeners.forEach { it.onConfigurationChange(config) }
    }

    fun getModuleConfigurationForType(type: String): List<ConfigurationModule> {
        return getConfiguration()
                .modules
                .filter {
                    it.type == type
                }
    }

    /**
     * A type missing from menuVisibleModules is hidden from getAvailableModules, not just placed
     * out of order.
     */
    private val ConfigurationModule.isVisible: Boolean
        get() {
            return menuVisibleModules.contains(type)
        }

    companion object {
        // Для правильного порядка модулей необходимо дополнящить этот массив типами модулей
        private val menuVisibleModules = listOf(
            "dashboard",
            "discovers",
            "messages",
            "evaluations",
            "infos",
            "team",
            "trainings",
            "learning_programs",
            "achievements",
            "results",
            "shop",
            "events",
            "tasks",
            "links"
        )
    }

    /**
     * Runs after the property initializers above, so getConfiguration during construction happens
     * before this flag is read from the named Boolean binding.
     */
    init {
        isUnitedBuild = BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.java,
            IsUnitedBuild::class.java,
        )
    }
}
