/*
 * Shows markdown text as a vertical list in a RecyclerView, using a Markwon adapter and a
 * MarkdownFormatter taken from the application's assembly. setText passes the formatter's Markwon
 * instance and the text to the adapter. Link taps go through the formatter's link resolver. The
 * adapter is given this view as its image-click listener, so image taps return through
 * onImageClick to an optional callback.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.markdown.ElberexLinkResolver
import com.elberex.core.utils.markdown.MarkdownFormatter
import io.noties.markwon.recycler.MarkwonAdapter

class MarkdownView : RecyclerView, ElberexMarkdownAdapter.OnImageClickListener {
    private var imageClickListener: ((String) -> Unit)? = null
    private val adapter: MarkwonAdapter = ElberexMarkdownAdapter(this)
    /**
     * The formatter is looked up lazily, on the first setText or setOnLinkClickListener call.
     */
    private val markdown: MarkdownFormatter by lazy { BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java) }

    /**
     * Runs after the super constructor in every constructor, so the adapter and layout manager are
     * in place before any text is set.
     */
    init {
        setAdapter(adapter)
        this.layoutManager = LinearLayoutManager(context)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setText(text: String) {
        adapter.setMarkdown(markdown.getMarkdown(), text)
        // The adapter is told to rebind everything because the whole content is replaced.
        adapter.notifyDataSetChanged()
    }

    fun setOnLinkClickListener(listener: (String) -> Unit) {
        // Registers a wrapper with the formatter, passing this view along with it.
        markdown.addLinkListener(this, object : ElberexLinkResolver.LinkListener {
            override fun onLinkClick(link: String) {
                listener(link)
            }
        })
    }

    override fun onImageClick(url: String) {
        // With no listener set, image taps are ignored.
        imageClickListener?.invoke(url)
    }

    fun setOnImageClickListener(listener: (String) -> Unit) {
        this.imageClickListener = listener
    }
}
