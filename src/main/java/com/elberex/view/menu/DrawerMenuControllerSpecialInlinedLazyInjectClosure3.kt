/*
 * Each invocation resolves an IsNewMenuProvider from the application's assembly.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.navigation.menu.IsNewMenuProvider

object DrawerMenuControllerSpecialInlinedLazyInjectClosure3 : () -> IsNewMenuProvider {
	override fun invoke(): IsNewMenuProvider = BaseApp.getApplication()
		.assembly
		.getInstance(IsNewMenuProvider::class.java)
}
