/*
 * Shows one longread page as an item of a parent RecyclerView, with its own nested list that
 * merges a tag header, a markdown body and a footer holding info and a button. refreshState splits
 * the page's ComponentData among the three child adapters and hides the skeleton once a
 * description is present. After layout it attaches a scroll listener that reports reading progress
 * as a "scroll" click. Child item clicks are forwarded with the whole page data, and image clicks
 * are sent as new image data.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.core.view.ElberexMarkdownAdapter
import com.elberex.core.view.layoutmanagers.FooterLinearLayoutManager
import com.elberex.commonresources.data.api.Image
import com.elberex.core.visible
import com.elberex.learning_programs.R
import io.noties.markwon.recycler.MarkwonAdapter

internal class PageHolder(view: View, private val clickListener: OnComponentClickListener) :
    ComponentHolder(view),
    ElberexMarkdownAdapter.OnImageClickListener,
    OnComponentClickListener {

    private val content by lazy { view.findViewById<RecyclerView>(R.id.content) }
    private val skeletonView by lazy { view.findViewById<View>(R.id.skeleton_placeholder) }

    private val titleAdapter = LongreadAdapter(this)
    private val markdownAdapter: MarkwonAdapter = ElberexMarkdownAdapter(this)
    private val buttonAdapter = LongreadAdapter(this)

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // If the nested list has no children yet, there is nothing to measure and no progress
            // is reported.
            val lastChildView = recyclerView.getChildAt(recyclerView.childCount - 1)
            lastChildView ?: return
            // True when the last laid-out child is the final item of the merged adapter, meaning
            // the footer is on screen.
            val isScrollingToEnd =
                recyclerView.layoutManager?.getPosition(lastChildView)?.let { it == adapter.itemCount - 1 }
                    ?: false
            val currentViewLinearLayoutManager =
                (itemView.parent as? RecyclerView)?.layoutManager as? LinearLayoutManager
                    ?: return
            val mostVisiblePosition =
                currentViewLinearLayoutManager.findLastCompletelyVisibleItemPosition()
            // Progress is reported only for the page that the parent list shows as its last
            // completely visible item, so partly visible pages stay silent.
            if (mostVisiblePosition == absoluteAdapterPosition) {
                // For example, a range of 2000, an extent of 800 and an offset of 600 give 1400 /
                // 2000 * 100 = 70%. When the footer is reached, the result is 100 regardless.
                val scrollPercent = when {
                    isScrollingToEnd -> 100f
                    else -> recyclerView.computeVerticalScrollRange().toFloat()
                        .let { scrollRange ->
                            val verticalScrollExtent = recyclerView.computeVerticalScrollExtent()
                            val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                            val scrollPosition = verticalScrollExtent + verticalScrollOffset
                            scrollPosition / scrollRange * 100f
                        }
                }
                // The progress, capped at 100 of 100, is added to the page data with += before the
                // whole page is sent out.
                actualData?.let { holderData ->
                    holderData += ProgressComponent(
                        scrollPercent.coerceAtMost(100f),
                        100f
                    )
                    clickListener.onComponentClick(
                        holderData,
                        "scroll"
                    )
                }
            }
        }
    }

    /**
     * View types are not isolated, so equal type values from the child adapters are treated as the
     * same kind of view.
     */
    private val adapter = MergeAdapter(
        MergeAdapter.Config.Builder()
            .setStableIdMode(MergeAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
            .setIsolateViewTypes(false)
            .build(),
        titleAdapter,
        markdownAdapter,
        buttonAdapter
    )

    private val markdownFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java)
    }

    init {
        content.run {
            adapter = this@PageHolder.adapter
            layoutManager = FooterLinearLayoutManager(itemView.context)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // Detached first so that changing content cannot trigger progress reports. It is attached
        // again only when a description exists.
        content.removeOnScrollListener(scrollListener)
        (actualData.data[DescriptionComponent::class.java] is DescriptionComponent).let { isVisible ->
            if (isVisible) skeletonView.gone() else skeletonView.visible()
        }
        // Each side adapter gets exactly one item; its components may be null when the page lacks
        // them.
        titleAdapter.setItems(
            listOf(ComponentData { +(actualData.data[TagComponent::class.java] as? TagComponent) }))
        buttonAdapter.setItems(listOf(
            ComponentData {
                +(actualData.data[InfoComponent::class.java] as? InfoComponent)
                +(actualData.data[ButtonComponent::class.java] as? ButtonComponent)
            }
        ))
        val descriptionComponent =
            actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
        descriptionComponent?.let {
            markdownAdapter.setMarkdown(markdownFormatter.getMarkdown(), it.description)
            markdownAdapter.notifyDataSetChanged()
            // Posting waits until the new markdown is laid out, so the immediate check below
            // measures the current content.
            itemView.post {
                content.addOnScrollListener(scrollListener)
                scrollListener.onScrollStateChanged(content, content.scrollState)
            }
        }
    }

    override fun onImageClick(url: String) {
        clickListener.onComponentClick(ComponentData { +ImageComponent(Image(url)) }, "image_click")
    }

    /**
     * The clicked item is ignored; the page's full data is forwarded with the child's argument.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        clickListener.onComponentClick(actualData, argument)
    }

    /**
     * Lets the caller run a progress check as if scrolling had just stopped.
     */
    fun onHolderVisible() {
        scrollListener.onScrollStateChanged(content, RecyclerView.SCROLL_STATE_IDLE)
    }
}
