/*
 * A RecyclerView that owns a LinearPaginationScrollListener and forwards total, limit, offsets and
 * the page callback to it. It answers the adapter's questions about progress rows from that
 * listener's offset state. Attaching an adapter makes this view the adapter's needShowListener.
 */
package com.elberex.core.view.pagination

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class LinearPaginationRecyclerView : RecyclerView, NeedShowProgressBars {

    private val scrollListener: LinearPaginationScrollListener = LinearPaginationScrollListener()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Each constructor calls this once, which registers the scroll listener on the instance.
     */
    fun init() {
        addOnScrollListener(scrollListener)
    }

    fun updateTotalAndLimit(total: Int, limit: Int) {
        scrollListener.total = total
        scrollListener.limit = limit
    }

    fun setOffset(offset: Int, countElements: Int) {
        // Sets both ends around a single offset, as for a freshly loaded list.
        scrollListener.setOffsets(offset, countElements)
    }

    fun setOffsetListener(listener: OffsetPaginationListener) {
        scrollListener.listener = listener
    }

    fun updateOffsetDirection(offset: Int, countElements: Int, direction: DirectionLoading) {
        scrollListener.updateOffset(offset, countElements, direction)
    }

    /**
     * Any non-null adapter that is not a LinearPaginationAdapter fails the cast here.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        val linearPaginationAdapter = adapter as LinearPaginationAdapter<*, *>?
        linearPaginationAdapter?.needShowListener = this
    }


    override fun needShowTopProgress(): Boolean {
        // A top progress row is wanted while the current top offset is above 0.
        return scrollListener.canScrollTop()
    }

    override fun needShowBottomProgress(): Boolean {
        return scrollListener.canScrollBottom()
    }
}
