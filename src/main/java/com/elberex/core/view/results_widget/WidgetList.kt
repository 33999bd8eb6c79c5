/*
 * An ArrayList that also counts as WidgetData, so payloads shaped as lists fit the Widget data
 * field.
 */
package com.elberex.core.view.results_widget

open class WidgetList<E> : ArrayList<E>, WidgetData {
    constructor() : super()

    constructor(initialCapacity: Int) : super(initialCapacity)

    constructor(c: Collection<E>) : super(c)

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): E = super.removeAt(index)
}
