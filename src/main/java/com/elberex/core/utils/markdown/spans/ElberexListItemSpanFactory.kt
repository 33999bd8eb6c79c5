/*
 * Markwon span factory that returns one list item span per item, choosing bullet or numbered
 * rendering from the render props.
 */
package com.elberex.core.utils.markdown.spans

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

class ElberexListItemSpanFactory(
    private val theme: ElberexMarkwonTheme
) : SpanFactory {

    override fun getSpans(
        configuration: MarkwonConfiguration,
        props: RenderProps
    ): Any? {
        val type = CoreProps.LIST_ITEM_TYPE.get(props)
        // Bullets get a null number and so draw the bullet drawable. Any other type reads the item
        // number, so 3 becomes "3", and a missing number also gives a null, bullet-style span.
        val itemSpan = when (type) {
            CoreProps.ListItemType.BULLET -> {
                ElberexOrderedListItemSpan(theme, null)
            }
            else -> {
                val number = CoreProps.ORDERED_LIST_ITEM_NUMBER.get(props)
                ElberexOrderedListItemSpan(theme, number?.toString())
            }
        }
        return itemSpan
    }
}
