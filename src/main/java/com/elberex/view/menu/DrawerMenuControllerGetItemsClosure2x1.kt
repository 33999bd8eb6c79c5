/*
 * Fills a ComponentData from one DrawerMenuItem, tagged with type id 3 and with one component per
 * field of the item.
 */
package com.elberex.view.menu

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

internal class DrawerMenuControllerGetItemsClosure2x1(
	private val item: DrawerMenuItem
) : (ComponentData) -> Unit {
	override fun invoke(componentData: ComponentData) {
		// ParentIdComponent carries moduleId, which is the key
		// DrawerMenuControllerUpdateNewCountClosure later matches on. The image and link
		// components are built only when icon or link is non-null; otherwise null is what gets
		// passed to the unary plus.
		with(componentData) {
			+TypeIdComponent(3)
			+IdComponent(item.id)
			+ParentIdComponent(item.moduleId)
			+TypeStringComponent(item.type)
			+TitleComponent(item.title)
			+OrderComponent(item.order)
			+ImageErrorComponent(item.iconRes)
			+IsNewCountComponent(item.newCount)
			+item.icon?.let { ImageComponent(Image(it)) }
			+item.link?.let { LinkComponent(it) }
		}
	}
}
