/*
 * Decides at launch whether to hand off to the application's deeplink start or to close, based on
 * a stored flag, the activity's place in its task and any intent data. It listens on the app event
 * bus from onCreate until onDestroy. When told to switch to another company through an external
 * link, it asks the user whether to fire a logout or rerun the deeplink start.
 */
package com.elberex.core.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.trash.TrashCrutchStorage
import com.elberex.screens.android.app.BaseApplication
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LauncherActivity : AppCompatActivity(), AppEventListener {

    /**
     * This is resolved when the activity object is built, so the application assembly must already
     * be set up by then.
     */
    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventBus.addListener(this)

        val useCrutch =
            BaseApp.getApplication().assembly.getInstance(TrashCrutchStorage::class.java).dontFirstStartAfterUpdateCrutch

        // Not being the task root means other activities already sit below this one in the task.
        val appHasBeenClosed = !isTaskRoot

        // When the stored flag is still unset, the code sets it and goes straight on to the start
        // call.
        if (!useCrutch) {
            // Первый запуск после обновления, заглушка сохраняется в шареды
            BaseApp.getApplication().assembly.getInstance(TrashCrutchStorage::class.java).dontFirstStartAfterUpdateCrutch = true
        }
        else {

            // Второе и последующие открытие из "истории"
            if (appHasBeenClosed) {
                // Если пришли в deeplink
                if (intent.data != null) {
                    // Пропускаем дальнейшую проверку
                }

                // Если первый запуск после обновления
                else if (BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java).firstStartAfterUpdate) {
                    // Пропускаем дальнейшую проверку
                } else {
                    // Иначе просто закрываемся
                    finish()
                    // Returning here skips startAppFromDeeplink, and the listener added above is
                    // still removed in onDestroy.
                    return
                }
            } else {
                // Если это первое открие приложение ничего не делаем
            }

        }

        (application as BaseApplication).startAppFromDeeplink(this)
    }

    override fun onDestroy() {
        eventBus.removeListener(this)
        super.onDestroy()
    }

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.ToAnotherCompany) {
            if (event.isExternalLink) {
                val builder = MaterialAlertDialogBuilder(this)
                builder.setMessage(R.string.common_want_to_logout_deeplink_hint_text)
                builder.setPositiveButton(R.string.common_ok_text_caps) { dialog, _ ->
                    dialog.dismiss()
                    // This fires the logout on the UI thread and passes the same deeplink along
                    // with the event.
                    BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java).fireEventOnUiThread(CoreEvents.Logout(event.deeplink))
                }
                // Cancelling reruns the deeplink start instead of firing the logout.
                builder.setNegativeButton(android.R.string.cancel) { _, _ ->
                    (application as BaseApplication).startAppFromDeeplink(this)
                }
                builder.show()
            }
        }
    }
}
