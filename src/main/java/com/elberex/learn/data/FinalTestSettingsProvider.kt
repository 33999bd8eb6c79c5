/*
 * Builds the settings for the training final test. It starts from a fixed default made of string
 * resources and constants. If the configuration manager supplies default settings for the
 * "trainings" module, those are merged over the default. The merge runs once, in the constructor,
 * so a later configuration change is only seen if `settings` is reassigned.
 */
package com.elberex.learn.data

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learn.R
import com.elberex.learn.services.api.dto.TrainingTestSettings
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject

private const val STYLE_MIN_PASS = 1
private const val SHOW_TIMER = 2

class FinalTestSettingsProvider @Inject constructor(
    manager: ConfigurationManager,
    @AppContext private val context: Context
) {

    /**
     * The arguments are positional and follow the TestSettings constructor order, so reordering
     * that constructor silently changes what each value means.
     */
    private val default = TestSettings(
        true,
        context.getString(R.string.learn_fin_test_min_success_alert_text),
        context.getString(R.string.learn_fin_test_success_pass_alert_text),
        context.getString(R.string.learn_fin_test_bad_pass_alert_text),
        STYLE_MIN_PASS,
        true,
        SHOW_TIMER,
        true,
        true,
        2,
        50,
        true,
        null
    )
    var settings = default

    init {
        manager.getSupportModuleConfiguration("trainings")?.defaultSettings?.let {
            with(BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)) {
                // This serializes the raw configuration object to JSON with the parser's Gson and
                // reads it back as TrainingTestSettings; if any step yields null, `settings` keeps
                // the default.
                gson.fromJson(gson.toJson(it), TrainingTestSettings::class.java)
            }
        }?.let {
            // `settings` is replaced with the result of `merge`, so the default instance itself is
            // not changed here.
            settings = settings.merge(TestSettings(it.trainings))
        }
    }
}
