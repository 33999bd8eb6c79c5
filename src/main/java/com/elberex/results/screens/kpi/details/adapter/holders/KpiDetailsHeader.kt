/*
 * Binds the KPI header row: the item's points text and, depending on the KPI module settings, a
 * balance title. The settings are read once, when the holder is built. The "kpi" module
 * configuration's defaultSettings are serialized with the parser's gson and read back as
 * KpiSettings. If that configuration is missing, kpiSettings is null and the balance title view is
 * never touched.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.KpiDetailsPresenter
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsItem
import com.elberex.results.screens.kpi.details.adapter.KpiHeaderItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class KpiDetailsHeader(
        view: View,
        presenter: KpiDetailsPresenter,
        configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
) : ScreenViewHolder<KpiDetailsItem, KpiDetailsPresenter>(view, presenter) {

    private val kpiSettings = configurationManager.getSupportModuleConfiguration("kpi")?.let {
        BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                .run {
                    // The JSON round trip turns whatever object defaultSettings holds into a typed
                    // KpiSettings.
                    val convertedJson = gson.toJson(it.defaultSettings)
                    gson.fromJson(convertedJson, KpiSettings::class.java)
                }
    }

    override fun refreshState(actualData: KpiDetailsItem?) {
        val item = actualData as KpiHeaderItem
        itemView.findViewById<TextView>(R.id.header_title).text = item.points
        // With null settings this block is skipped, so balance_title keeps its layout or previous
        // visibility.
        kpiSettings?.run {
            if (showBalanceTitle) {
                itemView.findViewById<TextView>(R.id.balance_title).apply {
                    visibility = View.VISIBLE
                    text = balanceTitle
                }
            } else {
                itemView.findViewById<TextView>(R.id.balance_title).visibility = View.GONE
            }
        }
    }

}
