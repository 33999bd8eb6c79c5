/*
 * Finds the first menu item whose ParentIdComponent id equals moduleId. It fetches that module's
 * new count on the IO dispatcher, stores it on the item and notifies the adapter.
 */
package com.elberex.view.menu

import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ParentIdComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DrawerMenuControllerUpdateNewCountClosure(
	private val controller: DrawerMenuController,
	private val moduleId: Int
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		val item = controller.items.find {
			(it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id == moduleId
		}

		// If no item matches, no count is fetched and the adapter is not notified.
		if (item == null) return
		withContext(Dispatchers.IO) {
			item += IsNewCountComponent(controller.menuItemProvider.getNewCount(moduleId))
		}
		controller.adapter.notifyItemChanged(item)
	}
}
