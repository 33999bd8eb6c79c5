/*
 * Forwards the app's analytics events to Huawei HiAnalytics and pulls its helpers lazily from the
 * application's assembly container. The SDK instance is set up on the first sendAction call
 * through initializedAnalyticInstance. That setup sets the user id, the environment profile and
 * the company profile, and registers this tracker for configuration changes. Event names and
 * attribute values are cut to fixed lengths before sending.
 */
package com.elberex.services.mobile_services.data.source.hms

import android.content.Context
import android.os.Bundle
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance

internal class HiAnalyticTracker : AnalyticTracker {
    companion object {
        /**
         * Attribute values and the company_name profile are cut to this many characters with take,
         * so longer text is truncated, not rejected.
         */
        private const val MAX_LENGTH_PROPERTY = 36
        /**
         * Event names longer than this are truncated, so two actions that share their first 40
         * characters are reported as the same event.
         */
        private const val MAX_LENGTH_EVENT = 40
    }

    private val storage: UserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    private val manager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val apiEnvironmentHashProvider: ApiEnvironmentHashProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java)
    }

    private val analyticInstance: HiAnalyticsInstance by lazy {
        HiAnalytics.getInstance(context)
    }

    // Sets up user id and profile once, on the first event sent
    private val initializedAnalyticInstance: HiAnalyticsInstance by lazy {
        val instance = analyticInstance
        initialize()
        instance
    }

    /**
     * Unlike the lazy fields, this is read as soon as the tracker is built, so the
     * CompanyIdProvider must already be in the assembly by then.
     */
    private val companyId: Int = BaseApp.getApplication().assembly
        .getInstance(CompanyIdProvider::class.java).get()

    private fun initialize() {
        actualizeUserId()
        // Registers this tracker so later configuration changes call onConfigurationChange again.
        manager.addOnConfigurationChangeListener(this)
        // Keeps only the part of the API URL after "api."
        analyticInstance.setUserProfile(
            "environment",
            context.getString(R.string.config_api_url).replace(Regex(".*api\\."), "")
        )
        // Applies the current configuration here so the company profile is set without waiting for
        // a change.
        onConfigurationChange(manager.configuration)
    }

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val bundle = Bundle()
        attributes.forEach {
            // Each attribute becomes a string entry keyed by its name, and a repeated name
            // overwrites the earlier value in the Bundle.
            bundle.putString(it.name, it.value.take(MAX_LENGTH_PROPERTY))
        }
        initializedAnalyticInstance.onEvent(action.take(MAX_LENGTH_EVENT), bundle)
    }

    override fun actualizeUserId() {
        // With hash part "ab" and user id 15 this gives "ab_15", which keeps ids from different
        // environments apart when their hash parts differ.
        analyticInstance.setUserId("${apiEnvironmentHashProvider.apiHashPart}_${storage.user.id}")
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // With companyId 7 and company name "Acme" the profile becomes "[7] Acme", cut to 36
        // characters; with no company name the profile is left unchanged.
        val companyId = "[%d]".format(companyId)
        val companyName = manager.configuration.company?.name
        if (companyName != null) {
            analyticInstance.setUserProfile(
                "company_name",
                "%s %s".format(companyId, companyName).take(MAX_LENGTH_PROPERTY)
            )
        }
    }
}
