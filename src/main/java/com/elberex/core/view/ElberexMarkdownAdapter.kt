/*
 * Turns a parsed CommonMark document into RecyclerView rows through a Markwon MarkwonAdapter,
 * giving images their own rows between blocks of text. The companion factory connects
 * ElberexDocumentReducer to two entries. The reducer flattens the tree into top-level Paragraph
 * and Image nodes. ImageMarkdownEntry renders the Image nodes, and TextMarkdownEntry renders the
 * rest, caching each render. An emphasized line directly under an image is moved into that image
 * and shown as its caption.
 */
package com.elberex.core.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.visible
import com.facebook.shimmer.ShimmerFrameLayout
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonReducer
import io.noties.markwon.recycler.MarkwonAdapter
import io.noties.markwon.utils.NoCopySpannableFactory
import org.commonmark.node.Emphasis
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Image
import org.commonmark.node.LinkReferenceDefinition
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak

class ElberexMarkdownAdapter private constructor() {

    /**
     * Default entry for nodes without a specific entry; with the reducer below, these are the
     * Paragraph wrappers holding text between images.
     */
    class TextMarkdownEntry : MarkwonAdapter.Entry<Node, TextMarkdownEntry.Holder>() {

        /**
         * Keeps rendered text until clear(), so rebinding a recycled row does not render the node
         * again.
         */
        private val cache = mutableMapOf<Node, Spanned>()

        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_markdown_textview, parent, false))

        override fun bindHolder(markwon: Markwon, holder: Holder, node: Node) {
            @Suppress("UselessCallOnNotNull")
            val spanned = cache[node] ?: markwon.render(node).also { cache[node] = it }
            markwon.setParsedMarkdown(holder.itemView as TextView, spanned)
        }

        /**
         * Drops cached spans before the base class clears, so a new document never reuses old
         * renderings.
         */
        override fun clear() {
            cache.clear()
            super.clear()
        }

        /**
         * If the inflated root is not a TextView, neither touch handling nor the spannable factory
         * is installed.
         */
        class Holder(itemView: View) : MarkwonAdapter.Holder(itemView) {
            init {
                (itemView as? TextView)?.apply {
                    // Forward a touch-down on a clickable span to that span.
                    setOnTouchListener(object : View.OnTouchListener {
                        // Only an ACTION_DOWN landing on a clickable span is consumed; every other
                        // event returns false, so the TextView still handles it.
                        override fun onTouch(view: View, event: MotionEvent): Boolean {
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                val text = text as? Spanned ?: return false
                                var x = event.x
                                var y = event.y
                                // Converts view coordinates to layout coordinates: a touch at x =
                                // 50 with 16 px left padding and no scroll lands at x = 34.
                                x -= totalPaddingLeft
                                y -= totalPaddingTop
                                x += scrollX
                                y += scrollY
                                val layout = layout
                                val line = layout.getLineForVertical(y.toInt())
                                val off = layout.getOffsetForHorizontal(line, x)
                                // getOffsetForHorizontal clamps to the nearest character, so
                                // without this check a tap after the end of a short line would
                                // fire a link ending that line.
                                if (x > layout.getLineRight(line))
                                    return false

                                // Where spans overlap, only the first returned is clicked.
                                text.getSpans(off, off, ClickableSpan::class.java)
                                    .firstOrNull()?.run {
                                        onClick(this@apply)
                                        return true
                                    }
                            }

                            return false
                        }
                    })

                    setSpannableFactory(NoCopySpannableFactory.getInstance() as Spannable.Factory)
                }
            }
        }
    }

    class ImageMarkdownEntry(
        val listener: OnImageClickListener?
    ) : MarkwonAdapter.Entry<Image, ImageMarkdownEntry.Holder>() {
        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_markdown_image, parent, false), listener)

        override fun bindHolder(markwon: Markwon, holder: Holder, node: Image) {
            holder.bind(markwon, node)
        }

        class Holder(
            itemView: View,
            listener: OnImageClickListener?,
        ) : MarkwonAdapter.Holder(itemView), ElberexImageComponentView.GlideListener {

            private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
            private val imagePlaceholder: ShimmerFrameLayout = itemView.findViewById(R.id.loading_view)
            private val description: TextView = itemView.findViewById(R.id.description)

            /**
             * Set in bind so the click listener, created once, reports the image currently bound
             * to this recycled holder.
             */
            private var imageUrl: String? = null

            init {
                image.glideListeners.add(this)
                // With a null listener, images are not clickable.
                listener?.let { l ->
                    image.setOnClickListener {
                        imageUrl?.let { url ->
                            (it.context as? Activity)?.currentFocus?.clearFocus()
                            l.onImageClick(url)
                        }
                    }
                }
            }

            fun bind(markwon: Markwon, node: Image) {
                imageUrl = node.destination

                image.setImage(
                    com.elberex.commonresources.data.api.Image(node.destination)
                )

                // A non-empty title wins; otherwise the first child is rendered, which is the
                // caption moved in by splitImages or else the alt text.
                description.text = node.title.takeIf { !it.isNullOrEmpty() } ?: node.firstChild?.let {
                    markwon.render(it)
                        ?.takeIf { spanned -> spanned.isNotEmpty() }
                }
                description.isVisible = !description.text.isNullOrEmpty()
            }

            /**
             * Uses invisible rather than gone so the image keeps its layout space while the
             * shimmer shows.
             */
            override fun onStart() {
                imagePlaceholder.visible()
                image.invisible()
            }

            override fun onSuccess(drawable: Drawable?) {
                imagePlaceholder.gone()
                image.visible()
            }

            override fun onError(placeholder: Drawable?) {
                imagePlaceholder.gone()
                image.visible()
            }
        }
    }

    /**
     * Returns Image nodes and Paragraph nodes wrapping the blocks between them; the list always
     * starts and ends with a Paragraph, possibly empty.
     */
    class ElberexDocumentReducer : MarkwonReducer() {
        override fun reduce(root: Node): List<Node> {
            // An empty document yields the root itself, which the loop below wraps in a Paragraph.
            val children = when (val node = root.firstChild) {
                null -> listOf(root)
                else -> mutableListOf<Node>().also {
                    var current: Node? = node
                    while (current != null) {
                        when (current) {
                            is Paragraph -> it += splitImages(current)
                            is LinkReferenceDefinition -> Unit
                            else -> it += current
                        }
                        // next is read before unlink because unlinking clears the sibling links
                        // and the walk would stop.
                        val next = current.next
                        current.unlink()
                        current = next
                    }
                }
            }

            // Images become separate entries; everything else is grouped into paragraphs between them.
            val result = mutableListOf<Node>()
            // Example: split children [Heading, Image, Paragraph] become [Paragraph(Heading),
            // Image, Paragraph(Paragraph)]; adjacent images leave an empty Paragraph between them.
            var paragraph = Paragraph().also { result += it }
            children.forEach { node ->
                node.unlink()
                when (node) {
                    is Image -> {
                        result += node
                        paragraph = Paragraph().also { result += it }
                    }

                    else -> paragraph.appendChild(node)
                }
            }

            return result
        }

        /**
         * Text runs become new Paragraphs, images are returned alone, link reference definitions
         * are dropped.
         */
        private fun splitImages(root: Node): List<Node> {
            var current: Node? = root.firstChild ?: return listOf(root)

            val result = mutableListOf<Node>()
            val paragraphChildren = mutableListOf<Node>()
            while (current != null) {
                when (current) {
                    is Image -> {
                        // Closing earlier text into its own Paragraph keeps order: "a ![i](u) b"
                        // gives [Paragraph(a), Image, Paragraph(b)].
                        if (paragraphChildren.isNotEmpty()) {
                            Paragraph().also {
                                paragraphChildren.forEach { child -> it.appendChild(child) }
                            }.also { result += it }
                            paragraphChildren.clear()
                        }

                        result += current

                        var next = current.next
                        // Caption pattern: image, line break, then single-asterisk emphasis, as in
                        // "![alt](u.png)" with "*Figure 1*" on the next line.
                        if (next is HardLineBreak || next is SoftLineBreak) {
                            next = next?.next
                            if (next is Emphasis && next.openingDelimiter == "*") {
                                val first = next.firstChild
                                if (first != null) {
                                    // An emphasized line right after the image becomes its caption.
                                    current.prependChild(first)
                                    // Moves to the Emphasis so the step below advances past it;
                                    // the line break stays behind and is not returned.
                                    current = current.next?.next
                                }
                            }
                        }
                    }

                    is LinkReferenceDefinition -> Unit

                    else -> {
                        paragraphChildren += current
                    }
                }

                // After a caption, target is the Emphasis, so the image stays linked here; reduce
                // unlinks every node before placing it.
                val target = current!!
                current = target.next
                target.unlink()
            }

            if (paragraphChildren.isNotEmpty()) {
                result += Paragraph().also {
                    paragraphChildren.forEach { child -> it.appendChild(child) }
                }
            }

            return result
        }
    }

    interface OnImageClickListener {
        fun onImageClick(url: String)
    }

    companion object {
        /**
         * Lets callers write ElberexMarkdownAdapter(listener) yet receive a MarkwonAdapter; the
         * class itself cannot be instantiated.
         */
        operator fun invoke(
            imageClickListener: OnImageClickListener? = null,
        ): MarkwonAdapter = MarkwonAdapter.builder(TextMarkdownEntry())
            .include(Image::class.java, ImageMarkdownEntry(imageClickListener))
            .reducer(ElberexDocumentReducer())
            .build()
    }
}
