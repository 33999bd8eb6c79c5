/*
 * Gives the configuration storage a database named app_configuration, passing that name, null and
 * 23 unchanged to BaseDaoProvider, and lists the classes whose tables it holds.
 */
package com.elberex.core.services.configuration;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.core.services.configuration.data.ConfigurationBean;
import com.elberex.core.services.configuration.data.CustomTestBean;

import javax.inject.Inject;

public class ConfigurationDaoProvider extends BaseDaoProvider {
    @Inject
    public ConfigurationDaoProvider(Context context) {
        super(context, "app_configuration", null,23);
    }

    @Override
    protected Class<?>[] getTables() {
        // ConfigurationModule is listed with the two beans, so module rows live in this same
        // database.
        return new Class<?>[] {
                ConfigurationBean.class,
                CustomTestBean.class,
                ConfigurationModule.class
        };
    }
}
