/*
 * Sends analytics events to Firebase Analytics with a user id and company and environment
 * properties attached. Dependencies come lazily from the app assembly. The first sendAction reads
 * the wrapped instance, which runs initialize: it sets the user id, registers for configuration
 * changes, applies the current company name and sets the environment property. actualizeUserId and
 * onConfigurationChange write to the raw instance, so calling them does not run that setup.
 * Property values are cut to 36 characters and event names to 40.
 */
package com.elberex.services.mobile_services.data.source.fcm

import android.content.Context
import android.os.Bundle
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticTracker : AnalyticTracker, ConfigurationChangeListener {

    private val storage by lazy { BaseApp.getApplication().assembly.getInstance(UserStorage::class.java) }

    private val manager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }

    private val context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    private val apiEnvironmentHashProvider  by lazy { BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java) }

    private val analyticInstance by lazy { FirebaseAnalytics.getInstance(context) }

    /**
     * The first read runs initialize once, and later reads return the same instance. initialize
     * works on analyticInstance, so it does not read this lazy again.
     */
    private val initializedAnalyticInstance by lazy {
        analyticInstance.also { _ ->
                initialize()
            }
        }

    /**
     * This value is read at construction, unlike the lazy fields, so the assembly must already
     * supply CompanyIdProvider when the tracker is created.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    private fun initialize() {
        actualizeUserId()
        manager.addOnConfigurationChangeListener(this)
        onConfigurationChange(manager.configuration)
        val apiBase = context.getString(R.string.config_api_url)
        // Keep only the part of the API URL after "api."
        val hashPart = apiBase.replace(Regex(".*api\\."), "")
        // Because .* is greedy, everything up to the last "api." is removed; a URL without "api."
        // is stored whole.
        analyticInstance.setUserProperty("environment", hashPart)
    }

    override fun actualizeUserId() {
        // With hash part ab and user id 42 the id is ab_42, so the same user gets different ids on
        // different API environments.
        val id = "${apiEnvironmentHashProvider.apiHashPart}_${storage.user.id}"
        analyticInstance.setUserId(id)
    }

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val bundle = Bundle()
        // Each value is cut to 36 characters. An attribute name that repeats overwrites the
        // earlier value in the bundle.
        attributes.forEach { attribute ->
            bundle.putString(attribute.name, attribute.value.take(FirebaseAnalyticTracker.MAX_LENGTH_PROPERTY))
        }
        initializedAnalyticInstance.logEvent(action.take(FirebaseAnalyticTracker.MAX_LENGTH_EVENT),
                bundle)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // The passed item is ignored and manager.configuration is read again. With companyId 7 and
        // company name Shop the property is "[7] Shop". Nothing is set when the company or its
        // name is null.
        val prefix = String.format("[%d]", companyId)
        val company = manager.configuration.company

        company?.name?.also { name ->
            val trackName = String.format("%s %s", prefix, name)
            analyticInstance.setUserProperty("company_name", trackName.take(FirebaseAnalyticTracker.MAX_LENGTH_PROPERTY))
        }
    }


    companion object {
        private const val MAX_LENGTH_PROPERTY = 36
        private const val MAX_LENGTH_EVENT = 40
    }
}
