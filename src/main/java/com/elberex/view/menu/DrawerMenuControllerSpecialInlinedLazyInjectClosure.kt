/*
 * Each invocation resolves a ConfigurationManager from the application's assembly.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object DrawerMenuControllerSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
	override fun invoke(): ConfigurationManager = BaseApp.getApplication()
		.assembly
		.getInstance(ConfigurationManager::class.java)
}
