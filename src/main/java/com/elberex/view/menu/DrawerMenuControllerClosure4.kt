/*
 * Loads the drawer menu items on the IO dispatcher and appends them to the controller's list. It
 * then hands that list to the adapter back in the caller's context.
 */
package com.elberex.view.menu

import com.elberex.core.view.ToolbarControllerWithDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DrawerMenuControllerClosure4(
	private val controller: DrawerMenuController
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// Menu items are loaded off the main thread
		val drawerItems = withContext(Dispatchers.IO) {
			controller.getItems()
		}
		controller.items.addAll(drawerItems)
		val router = controller.moduleManager.router
		// The back icon becomes the menu icon only when the router length is exactly 1, with the
		// new flag taken from existAnyIsNew().
		if (router != null && router.length == 1) {
			val toolbarController = controller.toolbarController
			if (toolbarController is ToolbarControllerWithDrawable) {
				toolbarController.setBackIconToMenu(controller.isNewMenuProvider.existAnyIsNew())
			}
		}
		controller.adapter.setItems(controller.items)
	}
}
