/*
 * Holds a saved vertical scroll offset for restoring the discover list.
 */
package com.elberex.discover.screens.list

class ScrollScreenState(
    val scrollY: Int
)
