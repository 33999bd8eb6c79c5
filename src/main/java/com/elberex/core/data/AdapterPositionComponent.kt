package com.elberex.core.data

/**
 * Row index of the item in its adapter; the adapter updates it on every bind, so it is mutable.
 */
class AdapterPositionComponent(var position: Int)
