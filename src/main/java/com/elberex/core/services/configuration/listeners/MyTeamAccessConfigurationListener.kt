/*
 * Limits the team module's availability in an incoming configuration to users whose stored role is
 * BOSS, changing the bean in place.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class MyTeamAccessConfigurationListener : ConfigurationChangeListener {

    private val userStorage: UserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // Only the first module of type team is touched, and nothing happens if there is none.
        // This can only turn availability off, never on.
        item.modules.firstOrNull { it.type == "team" }?.apply {
            isAvailable = isAvailable && userStorage.user.role == User.Role.BOSS
        }
    }

}
