/*
 * On every frame, onDrawOver takes the first child's adapter position and asks the listener for
 * its header. getHeaderView then returns one cached view holder, bound to that position and laid
 * out to the list's width. The header is drawn over the rows and shifted up when the next header
 * touches it. Drawing records headerPosition and headerBottom, which the touch listener reads, so
 * a tap is judged against the header as last drawn.
 */
package com.elberex.core.view.decorators

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the topmost visible item drawn at the top of the list; the next header
 * pushes it up when it reaches it. The adapter tells which rows are headers. With isClickable a
 * tap on the pinned header goes to onClickHeader; the divider, when given, is drawn under it.
 */
class StickHeaderItemDecoration @JvmOverloads constructor(
    recyclerView: RecyclerView,
    private val listener: StickyHeaderInterface,
    isClickable: Boolean = true,
    private val divider: Drawable? = null
) : RecyclerView.ItemDecoration() {

    interface StickyHeaderInterface {

        /**
         * Position of the header the item belongs to, or a negative value when none.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        fun isHeader(itemPosition: Int): Boolean

        fun onClickHeader(childAdapterPosition: Int)
    }

    /**
     * One holder is reused for every header of the same view type and replaced when the type
     * differs.
     */
    private var headerHolder: RecyclerView.ViewHolder? = null
    /**
     * The adapter position bound into headerHolder and reported on a header tap. It is NO_POSITION
     * when nothing is bound or the top item has no header.
     */
    private var headerPosition = RecyclerView.NO_POSITION

    /**
     * Bottom edge of the pinned header as last drawn; 0 when none is drawn.
     */
    private var headerBottom = 0

    /**
     * Set when the adapter's data changes, so the pinned header is bound again.
     */
    private var headerDirty = false
    private var observedAdapter: RecyclerView.Adapter<*>? = null
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            headerDirty = true
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
    }

    init {
        if (isClickable) {
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                // Claiming ACTION_DOWN on the header takes over the whole gesture, so the list
                // neither scrolls nor passes the tap to the row below. The rest of the gesture
                // comes to onTouchEvent.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
                    e.action == MotionEvent.ACTION_DOWN && isOnHeader(e)

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    if (e.action == MotionEvent.ACTION_UP && isOnHeader(e)) {
                        listener.onClickHeader(headerPosition)
                    }
                }
            })
        }
    }

    /**
     * Only the y coordinate is checked, because the header starts at the top of the list. With a
     * header 100 pixels high pushed up by 40, headerBottom is 60, so a tap at y 70 reaches the row
     * beneath.
     */
    private fun isOnHeader(e: MotionEvent) =
        headerPosition != RecyclerView.NO_POSITION && e.y <= headerBottom

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        headerBottom = 0
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) {
            return
        }
        val position = listener.getHeaderPositionForItem(topPosition)
        if (position < 0) {
            headerPosition = RecyclerView.NO_POSITION
            return
        }
        val header = getHeaderView(parent, position) ?: return

        // The next header, once it reaches the pinned one's bottom, pushes it up.
        val childInContact = getChildInContact(parent, header.height)
        // getChildInContact finds the row crossing y = header height. When that row is a header,
        // the offset is its top minus the header height, for example 60 − 100 = −40, so the pinned
        // header ends where the next one starts.
        val offset = if (childInContact != null &&
            listener.isHeader(parent.getChildAdapterPosition(childInContact))
        ) {
            childInContact.top - header.height
        } else {
            0
        }

        c.save()
        c.translate(0f, offset.toFloat())
        header.draw(c)
        divider?.let {
            // Bounds are in the header's own coordinates, so the divider moves up with the header.
            it.setBounds(0, header.height - it.intrinsicHeight, header.width, header.height)
            it.draw(c)
        }
        c.restore()
        headerBottom = header.height + offset
    }

    @Suppress("UNCHECKED_CAST")
    private fun getHeaderView(parent: RecyclerView, position: Int): View? {
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        if (position >= adapter.itemCount) {
            return null
        }
        // This covers both the first draw and an adapter swap; marking the header dirty makes the
        // new adapter's data bind.
        if (adapter !== observedAdapter) {
            observedAdapter?.unregisterAdapterDataObserver(dataObserver)
            adapter.registerAdapterDataObserver(dataObserver)
            observedAdapter = adapter
            headerDirty = true
        }
        val viewType = adapter.getItemViewType(position)
        var holder = headerHolder
        if (holder == null || holder.itemViewType != viewType) {
            holder = adapter.createViewHolder(parent, viewType)
            headerHolder = holder
            headerPosition = RecyclerView.NO_POSITION
        }
        val view = holder.itemView
        // Binding only after a position change or a data change keeps frames from rebinding the
        // header each time.
        if (headerPosition != position || headerDirty) {
            adapter.bindViewHolder(holder, position)
            headerPosition = position
            headerDirty = false
        }
        layoutHeader(parent, view)
        return view
    }

    /**
     * Width is exactly the list's width and height is free. getChildMeasureSpec subtracts the list
     * padding and honours the header's layout params, or MATCH_PARENT by WRAP_CONTENT when it has
     * none.
     */
    @SuppressLint("WrongConstant")
    private fun layoutHeader(parent: RecyclerView, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, params.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, params.height)
        view.measure(childWidth, childHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Returns the first child, in child order, with top ≤ contactPoint < bottom. For point 100, a
     * child spanning 60 to 160 matches, but one ending at 100 does not.
     */
    private fun getChildInContact(parent: RecyclerView, contactPoint: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.bottom > contactPoint && child.top <= contactPoint) {
                return child
            }
        }
        return null
    }
}
