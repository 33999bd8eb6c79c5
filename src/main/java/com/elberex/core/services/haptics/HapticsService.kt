/*
 * Plays long-press haptic feedback on a view only when both the app's stored "haptics" preference
 * and the system haptic setting are on. Both settings are read once, when the service is
 * constructed, so later changes only reach a new instance.
 */
package com.elberex.core.services.haptics

import android.content.Context
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.View
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

class HapticsService {

    private val keyValueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    private val hapticsElberexSetting: Boolean =
        keyValueStore.getBoolean("haptics")

    private val hapticsSystemSetting: Boolean =
        isEnableSystemVibrate(context)

    fun trigger(view: View) {
        if (hapticsElberexSetting && hapticsSystemSetting) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the view vibrate regardless of the system setting,
            // which is why that setting is checked by hand above.
            view.performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
        }
    }

    private fun isEnableSystemVibrate(context: Context): Boolean {
        // A missing setting defaults to 0 before the project's toBoolean conversion.
        return Settings.System.getInt(
            context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0
        ).toBoolean()
    }
}
