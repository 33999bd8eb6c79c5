/*
 * Turns Markdown text into styled Android text through one lazily built Markwon instance. Its
 * plugin maps commonmark nodes to Elberex span types that all share a single theme. The context
 * and the link opener come from the application's assembly. Links are opened through linkResolver,
 * which calls the opener, and views can register extra listeners on it.
 */
package com.elberex.core.utils.markdown

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.color
import com.elberex.core.dp
import com.elberex.core.sp
import com.elberex.core.utils.markdown.spans.ElberexBlockQuoteSpan
import com.elberex.core.utils.markdown.spans.ElberexHeadingSpan
import com.elberex.core.utils.markdown.spans.ElberexLinkSpan
import com.elberex.core.utils.markdown.spans.ElberexListItemSpanFactory
import com.elberex.core.utils.markdown.spans.ElberexMarkwonTheme
import com.elberex.core.utils.markdown.spans.ElberexTextSpan
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps
import javax.inject.Singleton
import org.commonmark.node.BlockQuote
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Link
import org.commonmark.node.ListItem
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak

@Singleton
class MarkdownFormatter {

    /**
     * Lazy, but the eagerly built theme below reads it while the object is constructed, so the
     * assembly must already supply a Context at that point.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    /**
     * Resolved only when a link is first opened, because the resolver's lambda reads it at call
     * time.
     */
    private val linkHandler: OpenLinkAction by lazy {
        BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java)
    }

    /**
     * Built once, on the first call to withTextView, format or getMarkdown. configure must
     * register the plugin before build, or the custom spans and line-break handling would be
     * missing.
     */
    private val markdownInstance: Markwon by lazy {
        val builder = Markwon.builder(context)
        configure(builder)
        builder.build()
    }

    /**
     * Shared by every link span, so all taps on Markdown links reach the opener and any registered
     * listeners.
     */
    val linkResolver = ElberexLinkResolver { url -> linkHandler.open(url) }

    /**
     * Built at construction, not lazily; every span factory in configure reuses this one theme
     * instance.
     */
    val theme =
        ElberexMarkwonTheme.ElberexBuilder(context)
            .accentColor(context.color(R.color.primary))
            .textColor(context.color(R.color.blackTransparent00))
            .blockListNumberTextColor(context.color(R.color.highEmphasisLight))
            .blockListNumberTextSize(context.sp(10f))
            .blockQuoteDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_markdown_block_quote
                )
            )
            .blockQuoteMargin(context.dp(16))
            .blockQuoteTextSize(context.sp(16f))
            .blockListDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_markdown_block_list
                )
            )
            .blockListNumberDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_markdown_block_list_number
                )
            )
            .blockListMargin(context.dp(30))
            .blockListSpace(context.dp(16))
            .h1Size(context.sp(20f))
            .h2Size(context.sp(16f))
            .h3Size(context.sp(16f))
            .build()


    private fun configure(builder: Markwon.Builder) {
        builder.usePlugin(
            object : AbstractMarkwonPlugin() {

                // Soft and hard line breaks are both rendered as real new lines
                override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                    // Keeps the default visitor handlers, and only the two line-break nodes are
                    // replaced.
                    super.configureVisitor(builder)
                    builder
                        .on(
                            SoftLineBreak::class.java
                        ) { visitor, _ -> visitor.forceNewLine() }
                        .on(
                            HardLineBreak::class.java
                        ) { visitor, _ -> visitor.forceNewLine() }
                }

                // The lambdas below must accept configuration and props even when they ignore
                // them.
                @Suppress("UNUSED_ANONYMOUS_PARAMETER")
                override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                    super.configureSpansFactory(builder)
                    builder.setFactory(
                        BlockQuote::class.java, SpanFactory { configuration, props ->
                            return@SpanFactory ElberexBlockQuoteSpan(theme)
                        }
                    )

                    builder.setFactory(
                        Heading::class.java, SpanFactory { configuration, props ->
                            val level = CoreProps.HEADING_LEVEL.require(props).toInt()
                            return@SpanFactory ElberexHeadingSpan(theme, level)
                        }
                    )

                    builder.setFactory(
                        Link::class.java, SpanFactory { configuration, props ->
                            val link = CoreProps.LINK_DESTINATION.require(props)
                            return@SpanFactory ElberexLinkSpan(theme, link, linkResolver)
                        }
                    )

                    // Every paragraph, including plain text without Markdown markup, gets this
                    // span.
                    builder.setFactory(
                        Paragraph::class.java, SpanFactory { configuration, props ->
                            return@SpanFactory ElberexTextSpan(theme)
                        }
                    )

                    // List items use a factory object instead of a lambda.
                    builder.setFactory(
                        ListItem::class.java,
                        ElberexListItemSpanFactory(theme)
                    )
                }
            }
        )
    }

    /**
     * Parses, renders and sets the result on the given view in one step.
     */
    fun withTextView(textView: TextView, text: String) {
        markdownInstance.setMarkdown(textView, text)
    }

    /**
     * Returns the styled text without touching any view, so the caller must place it.
     */
    fun format(text: String): Spanned {
        return markdownInstance.toMarkdown(text)
    }

    /**
     * Calling this forces the shared instance to be built.
     */
    fun getMarkdown(): Markwon {
        return markdownInstance
    }

    /**
     * Delegates to the shared resolver, which keys the listener to the given widget.
     */
    fun addLinkListener(widget: View, listener: ElberexLinkResolver.LinkListener) {
        linkResolver.addLinkListener(widget, listener)
    }
}
