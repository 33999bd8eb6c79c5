/*
 * Fills a ComponentData with only a type id component of 2 and no item fields.
 */
package com.elberex.view.menu

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent

internal object DrawerMenuControllerSyncItemClosure : (ComponentData) -> Unit {
	override fun invoke(componentData: ComponentData) {
		with(componentData) {
			+TypeIdComponent(2)
		}
	}
}
