/*
 * Each invocation resolves a ToolbarController from the application's assembly.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.screens.android.view.ToolbarController

object DrawerMenuControllerSpecialInlinedLazyInjectClosure2 : () -> ToolbarController {
	override fun invoke(): ToolbarController = BaseApp.getApplication()
		.assembly
		.getInstance(ToolbarController::class.java)
}
