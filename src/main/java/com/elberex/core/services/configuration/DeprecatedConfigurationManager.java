/*
 * Serves app configuration from one stored ConfigurationBean, read by id 0, and keeps modules
 * apart in ModulesProvider. saveSettings writes the bean and copies one setting, the
 * hidden-section element count, into the key-value store, and getMaxVisibleItems reads that copy
 * back. deleteConfig clears both stores. saveModulesSettings rewrites module availability before
 * handing the list to ModulesProvider. getConfigurationBean joins the two sources again. Most
 * getters fall back to an empty object when no bean is stored.
 */
package com.elberex.core.services.configuration;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.annotations.Configuration;
import com.elberex.core.module.ModuleSettingsParser;
import com.elberex.core.services.configuration.data.AuthTypeDto;
import com.elberex.core.services.configuration.data.ConfigurationBean;
import com.elberex.core.services.configuration.data.ConfigurationCompanyBean;
import com.elberex.core.services.configuration.data.ConfigurationDto;
import com.elberex.core.services.configuration.data.ConfigurationModuleDto;
import com.elberex.core.services.configuration.data.ConfigurationSupportBean;
import com.elberex.core.services.configuration.data.CredentialItem;
import com.elberex.core.services.configuration.data.CredentialSettingsDTO;
import com.elberex.core.services.configuration.data.PasswordPolicyDTO;
import com.elberex.core.utils.StringUtils;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import io.reactivex.Single;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Deprecated
@Singleton
public class DeprecatedConfigurationManager {

    /**
     * Keys into the bean's settings map; only SHOW_MAX_ELEMENTS_IN_SECTION is read here, and it
     * doubles as the key-value store key.
     */
    public static final String SHOW_NEWS_FEED_TAB = "is_news_feed_enabled";
    public static final String SETTING_REGISTRATION_ENABLED = "is_registration_enabled";
    public static final String SETTING_INTERNET_WARNING_ENABLED = "internet_connection_warning";
    public static final String SETTING_ALLOW_PDF_SHARING = "allow_pdf_sharing";
    public static final String SHOW_MAX_ELEMENTS_IN_SECTION = "elements_count_in_hidden_section";
    public static final String SETTING_CAN_INTERRUPT_TEST = "tests_without_interruptions";

    /**
     * Used when the setting is missing, empty, or after deleteConfig.
     */
    private static final int DEFAULT_SHOW_MAX_ELEMENTS = 2;

    private final ModulesProvider modulesProvider;
    private final ModuleSettingsParser settingsParser;
    private final DaoExtender<Integer, ConfigurationBean> dao;
    private final KeyValueStore store;

    @Inject
    public DeprecatedConfigurationManager(@Configuration DaoProvider daoProvider,
                                   KeyValueStore keyValueStore,
                                   ModuleSettingsParser settingsParser,
                                   ModulesProvider modulesProvider) throws SQLException {
        // Builds the DAO from the injected DaoProvider; the constructor declares SQLException, so
        // this step can abort injection.
        dao = new DaoExtender<>(daoProvider, ConfigurationBean.class);
        this.store = keyValueStore;
        this.settingsParser = settingsParser;
        this.modulesProvider = modulesProvider;
    }

    /**
     * Performs no work and always emits true.
     */
    public Single<Boolean> updateConfig() {
        return Single.just(true);
    }

    public ConfigurationCompanyBean getCompany() {
        // Every reader looks up id 0, so it acts as the one configuration row; with no row, a
        // fresh empty company is returned.
        ConfigurationBean bean = dao.getObject(0);
        return bean != null ? bean.company : new ConfigurationCompanyBean();
    }

    public List<AuthTypeDto> getAuthTypes() {
        ConfigurationBean configurationBean = dao.getObject(0);
        return configurationBean != null ? configurationBean.authTypes : Collections.emptyList();
    }

    public String getLogoUrl() {
        ConfigurationBean configurationBean = dao.getObject(0);
        // Each link of company, logo and medium is null-checked in turn, so any missing part
        // yields "" instead of an exception.
        return configurationBean != null && configurationBean.company != null && configurationBean.company.getLogo() != null && configurationBean.company.getLogo().getMedium() != null ? configurationBean.company.getLogo().getMedium().getUrl() : "";
    }

    public ConfigurationSupportBean getSupport() {
        ConfigurationBean configurationBean = dao.getObject(0);
        return configurationBean != null ? configurationBean.support :  new ConfigurationSupportBean();
    }

    public ArrayList<PasswordPolicyDTO> getPasswordPolicy() {
        ConfigurationBean bean = dao.getObject(0);
        // Unlike the other getters, returns null rather than an empty list when no configuration
        // is stored.
        return bean != null ? bean.passwordPolicy : null;
    }

    public List<ConfigurationModule> getModules() {
        return modulesProvider.getList();
    }

    public ConfigurationModule getModule(String type) {
        return modulesProvider.getModule(type);
    }

    public ConfigurationModule getModule(Integer id) {
        return modulesProvider.getObject(id);
    }

    public List<ConfigurationModule> getModules(String type) {
        return modulesProvider.getModules(type);
    }

    /**
     * Returns null when the module is unknown or has no default settings; otherwise the parser
     * turns the raw map into settingsClass.
     */
    public <T> T getModuleSettings(String moduleName, Class<T> settingsClass) {
        ConfigurationModule module = getModule(moduleName);
        if (module == null) {
            return null;
        }

        HashMap<String, Object> settings = module.getDefaultSettings();
        if (settings == null) {
            return null;
        }
        return settingsParser.parse(settings, settingsClass);
    }

    public Map<String, String> getSettings() {
        ConfigurationBean bean = dao.getObject(0);
        return bean != null ? bean.settings : new HashMap<>();
    }

    /**
     * True once any row exists, whatever its id.
     */
    public boolean hasConfig() {
        return dao.getList().size() > 0;
    }

    /**
     * Order matters: the bean is stored first, then the step for a helper with an empty body, then
     * the section count is copied into the key-value store.
     */
    public void saveSettings(ConfigurationDto dto) {
        ConfigurationBean bean = new ConfigurationBean(dto);
        dao.addObject(bean);
        initIntercomIfNeeded(bean);
        saveSettingsSection(bean);
    }

    public void saveModulesSettings(List<ConfigurationModuleDto> dto) {
        List<ConfigurationModule> modules = new ArrayList<>();
        for (ConfigurationModuleDto configurationModuleDto : dto) {
            // Team modules are hidden for users who are not BOSS and have a non-empty email; BOSS
            // users, or users with no email, keep the server's flag.
            if (configurationModuleDto.getType().equals("team")) {
                User user =
                        BaseApp.getApplication().getAssembly().getInstance(UserStorage.class).getUser();

                if (user.getRole() != User.Role.BOSS && !StringUtils.isEmpty(user.getEmail())) {
                    configurationModuleDto.setAvailable(false);
                }
            }
            modules.add(new ConfigurationModule(configurationModuleDto));
        }
        // An empty input list leaves the stored modules untouched, not cleared.
        if (modules.size() > 0) {
            modulesProvider.set(modules);
        }
    }

    /**
     * Empty body; calling it has no effect.
     */
    private void initIntercomIfNeeded(ConfigurationBean bean) {
    }

    private void saveSettingsSection(ConfigurationBean bean) {
        try {
            int showMaxElements = DEFAULT_SHOW_MAX_ELEMENTS;
            // A missing key gives null, which StringUtils.isEmpty treats like "", so the default 2
            // is stored.
            String showMaxElementsString =
                    bean.settings.get(SHOW_MAX_ELEMENTS_IN_SECTION);

            if (!StringUtils.isEmpty(showMaxElementsString)) {
                // Example: "5" stores 5. "abc" throws here before setInt runs, so the earlier
                // stored value stays and the catch below logs it.
                showMaxElements = Integer.parseInt(showMaxElementsString);
            }
            store.setInt(SHOW_MAX_ELEMENTS_IN_SECTION, showMaxElements);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMaxVisibleItems() {
        // Reads the copy made by saveSettingsSection, not the bean, so it works without a database
        // read.
        return store.getInt(SHOW_MAX_ELEMENTS_IN_SECTION, DEFAULT_SHOW_MAX_ELEMENTS);
    }

    public void deleteConfig() {
        try {
            dao.deleteAll();
            // Runs only if deleteAll succeeds; on SQLException the stored count is left as it was.
            store.setInt(SHOW_MAX_ELEMENTS_IN_SECTION, DEFAULT_SHOW_MAX_ELEMENTS);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ConfigurationBean getConfigurationBean() {
        ConfigurationBean configurationBean = dao.getObject(0);
        if (configurationBean != null) {
            // Modules are not part of the stored bean, so the current list is attached on each
            // call; with no bean, null is returned and nothing is attached.
            configurationBean.setModules(modulesProvider.getList());
        }
        return configurationBean;
    }

    public CredentialSettingsDTO getCredentialSettings() {
        ConfigurationBean bean = dao.getObject(0);
        CredentialSettingsDTO credentialSettingsDTO;
        if (bean != null) {
            credentialSettingsDTO = bean.credentialsSettings;
        } else {
            // With no configuration, both credential items are built from (0, 0).
            credentialSettingsDTO = new CredentialSettingsDTO(new CredentialItem(0,0), new CredentialItem(0,0));
        }

        return credentialSettingsDTO;
    }
}
