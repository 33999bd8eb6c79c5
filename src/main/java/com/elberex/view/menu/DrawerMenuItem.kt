/*
 * Holds plain values for one drawer entry; only icon and link may be null.
 */
package com.elberex.view.menu

class DrawerMenuItem(
	val id: Int,
	val moduleId: Int,
	val type: String,
	val title: String,
	val icon: String?,
	val iconRes: Int,
	val newCount: Int,
	val order: Int,
	val link: String?
)
