/*
 * Constants shared by the drawer menu: row type codes and the click tags sent to listeners.
 */
package com.elberex.core.view.adapters.drawermenu

class DrawerConst {
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_SYNC = 2
        const val TYPE_ITEM = 3

        const val CLICK_ITEM = "item"
        const val CLICK_SYNC = "sync"
    }
}
