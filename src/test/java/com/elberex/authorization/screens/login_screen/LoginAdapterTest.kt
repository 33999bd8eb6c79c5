/*
 * Checks the changes LoginAdapter reports when its more row is expanded. Three rows are set, then
 * an observer records every removed, inserted and changed range, and onMoreClick receives the
 * loaded items together with the more row's position. The listeners given to the constructor do
 * nothing, so only the adapter's own list notifications are observed.
 */
package com.elberex.authorization.screens.login_screen

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginAdapterTest {

    /**
     * One title row per item, enough to tell the rows apart by text.
     */
    private fun item(title: String) = ComponentData(TitleComponent(title))

    @Test
    fun theMoreRowGoesAndTheLoadedItemsAreInsertedAtTheEnd() {
        val adapter = LoginAdapter(
            object : OnComponentClickListener {
                override fun onComponentClick(item: ComponentData, argument: String?) = Unit
            },
            object : LoginActionsListener {
                override fun onLoginClick(login: String, password: String, checked: Boolean) = Unit
                override fun onBiometricAuthClick(login: String) = Unit
                override fun onRegistrationClick() = Unit
                override fun onLoginHelpClick() = Unit
                override fun onSavePassClick(isChecked: Boolean) = Unit
            },
            object : NotifyCreateCredentionalsListener {
                override fun onNotify(listener: CredentionalsLoginPassword) = Unit
            }
        )
        adapter.setItems(listOf(item("Sign in"), item("More"), item("Google")))
        val events = mutableListOf<String>()
        // The observer is registered after setItems, so the initial load is not among the recorded
        // events.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                events += "removed $positionStart+$itemCount"
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                events += "inserted $positionStart+$itemCount"
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                events += "changed $positionStart+$itemCount"
            }
        })

        // Position 1 is the more row. It is removed (removed 1+1), which leaves two rows, and the
        // three new items are inserted after those two, at position 2 (inserted 2+3). That gives 3
        // − 1 + 3 = 5 rows, with no change event.
        adapter.onMoreClick(listOf(item("Yandex"), item("VK"), item("Apple")), 1)

        assertEquals(listOf("removed 1+1", "inserted 2+3"), events)
        assertEquals(5, adapter.itemCount)
    }
}
