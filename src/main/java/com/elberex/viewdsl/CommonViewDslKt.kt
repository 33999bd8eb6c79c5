/*
 * Declares builder helpers for a view DSL. Each ViewGroupDsl extension creates one node object,
 * fills its constructor from its own parameters and defaults, and passes that node with the
 * caller's configuration lambda to initView, returning whatever initView returns. Every lambda
 * defaults to empty, so a helper can be called without a block. scroll's block receives a
 * ViewGroupDsl, so these helpers can be called inside it to nest nodes. One ViewGroup extension
 * instead starts a tree from a plain Android ViewGroup, and scroll defines its node inline by
 * overriding build.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.widget.NestedScrollView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.layouts.InflatebleViewDsl
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl
import com.elberex.viewdsl.views.TextViewDsl
import com.elberex.viewdsl.views.TitleHighViewDsl
import com.elberex.viewdsl.views.TitleTextCaptionDsl
import com.elberex.viewdsl.views.TitleTextHighViewDsl
import com.elberex.viewdsl.views.TitleTextViewDsl

/**
 * Every helper below follows this shape and constructs a fresh node on each call, so calling the
 * same helper twice yields two separate nodes.
 */
fun ViewGroupDsl.button(
    text: String? = null,
    init: ButtonDsl.() -> Unit = {}
) = initView(ButtonDsl(text), init)

fun ViewGroupDsl.materialIcon(
    init: ElberexImageViewDsl.() -> Unit = {}
) = initView(ElberexImageViewDsl(), init)

fun ViewGroupDsl.materialIconFile(
    init: ElberexImageFileViewDsl.() -> Unit = {}
) = initView(ElberexImageFileViewDsl(), init)

/**
 * Uses the same inflating node type as include, but with a fixed layout resource instead of a
 * caller-supplied one.
 */
fun ViewGroupDsl.materialIconSquare(
    init: InflatebleViewDsl.() -> Unit = {}
) = initView(InflatebleViewDsl(R.layout.dsl_material_image_squad), init)

fun ViewGroupDsl.include(
    @LayoutRes layoutId: Int,
    init: InflatebleViewDsl.() -> Unit = {}
) = initView(InflatebleViewDsl(layoutId), init)

fun ViewGroupDsl.statusText(
    text: String? = null,
    maxLines: Int = -1,
    init: StatusTextViewDsl.() -> Unit = {}
) = initView(StatusTextViewDsl(text, maxLines), init)

/**
 * Arguments reach StatusViewDsl as text, maxLines, style, status, so style comes before status
 * there, the reverse of this parameter list.
 */
fun ViewGroupDsl.status(
    text: String? = null,
    maxLines: Int = -1,
    status: StatusMaterial = StatusMaterial.NONE,
    @StyleRes style: Int = R.style.Status,
    init: StatusViewDsl.() -> Unit = {}
) = initView(StatusViewDsl(text, maxLines, style, status), init)

fun ViewGroupDsl.indicator(
    status: IndicatorComponentView.Status = IndicatorComponentView.Status.COMPLETED,
    init: IndicatorViewDsl.() -> Unit = {}
) = initView(IndicatorViewDsl(status), init)

fun ViewGroupDsl.text(
    text: String? = null,
    maxLines: Int = -1,
    init: TextViewDsl.() -> Unit = {}
) = initView(TextViewDsl(text, maxLines), init)

fun ViewGroupDsl.date(
    text: String? = null,
    init: DateViewDsl.() -> Unit = {}
) = initView(DateViewDsl(text), init)

fun ViewGroupDsl.recyclerView(
    init: RecyclerViewDsl.() -> Unit = {}
) = initView(RecyclerViewDsl(), init)

fun ViewGroupDsl.time(
    text: String? = null,
    init: TimeViewDsl.() -> Unit = {}
) = initView(TimeViewDsl(text), init)

fun ViewGroupDsl.title(
    text: String? = null,
    init: TitleTextViewDsl.() -> Unit = {}
) = initView(TitleTextViewDsl(text), init)

fun ViewGroupDsl.titleCaption(
    text: String? = null,
    init: TitleTextCaptionDsl.() -> Unit = {}
) = initView(TitleTextCaptionDsl(text), init)

/**
 * titleHigh builds a TitleTextHighViewDsl, while titleTextHigh below builds a TitleHighViewDsl;
 * only the latter takes maxLines.
 */
fun ViewGroupDsl.titleHigh(
    text: String? = null,
    init: TitleTextHighViewDsl.() -> Unit = {}
) = initView(TitleTextHighViewDsl(text), init)

fun ViewGroupDsl.titleTextHigh(
    text: String? = null,
    maxLines: Int = -1,
    init: TitleHighViewDsl.() -> Unit = {}
) = initView(TitleHighViewDsl(text, maxLines), init)

fun ViewGroupDsl.comment(
    init: CommentViewDsl.() -> Unit = {}
) = initView(CommentViewDsl(), init)

fun ViewGroupDsl.countBadge(
    init: CountBadgeViewDsl.() -> Unit = {}
) = initView(CountBadgeViewDsl(), init)

fun ViewGroupDsl.favoriteButton(
    init: FavoriteButton.() -> Unit = {}
) = initView(FavoriteButton(), init)

fun ViewGroupDsl.iconBadge(
    init: IsNewBadgeViewDsl.() -> Unit = {}
) = initView(IsNewBadgeViewDsl(), init)

fun ViewGroupDsl.progress(
    init: DownloadProgressViewDsl.() -> Unit = {}
) = initView(DownloadProgressViewDsl(), init)

fun ViewGroupDsl.htmlIndicator(
    init: HtmlIndicatorViewDsl.() -> Unit = {}
) = initView(HtmlIndicatorViewDsl(), init)

fun ViewGroupDsl.downloadButtons(
    init: DownloadButtonsViewDsl.() -> Unit = {}
) = initView(DownloadButtonsViewDsl(), init)

fun ViewGroupDsl.downloadView(
    init: DownloadViewDsl.() -> Unit = {}
) = initView(DownloadViewDsl(), init)

fun ViewGroupDsl.verticalArrow(
    init: VerticalArrowViewDsl.() -> Unit = {}
) = initView(VerticalArrowViewDsl(), init)

fun ViewGroupDsl.frame(
    init: FrameGroupDsl.() -> Unit = {}
) = initView(FrameGroupDsl(), init)

/**
 * Builds a frame directly under an existing ViewGroup without going through initView: the block
 * configures the node first, then buildWithAttrs receives this as parent. The cast throws
 * ClassCastException if the built view is not a ViewGroup.
 */
fun ViewGroup.frame(
    init: FrameGroupDsl.() -> Unit = {}
): ViewGroup = FrameGroupDsl().apply(init).buildWithAttrs(this).let { it as ViewGroup }

/**
 * The defaults give no id (View.NO_ID) and horizontal orientation, and both are passed unchanged
 * to LinearLayoutDsl.
 */
fun ViewGroupDsl.linearLayout(
    id: Int = View.NO_ID,
    orientation: Int = LinearLayout.HORIZONTAL,
    init: LinearLayoutDsl.() -> Unit = {}
) = initView(LinearLayoutDsl(id, orientation), init)

fun ViewGroupDsl.showFullDescription(
    init: ShowFullDescriptionDsl.() -> Unit = {}
) = initView(ShowFullDescriptionDsl(), init)

fun ViewGroupDsl.input(
    init: EditTextDsl.() -> Unit = {}
) = initView(EditTextDsl(), init)

fun ViewGroupDsl.line(
    init: LineViewDsl.() -> Unit = {}
) = initView(LineViewDsl(), init)

/**
 * The object expression defines a one-off node type whose build returns a different view than the
 * one it attaches to parent.
 */
fun ViewGroupDsl.scroll(
    init: ViewGroupDsl.() -> Unit = {}
) = initView(
    object : ViewGroupDsl() {
        // Children go into the inner FrameLayout, not the scroll view itself
        override fun build(parent: ViewGroup): View = NestedScrollView(parent.context).also {
            // NestedScrollView accepts only one direct child, so a single FrameLayout is added
            // first to act as the container.
            it.addView(FrameLayout(parent.context))
            // Only the scroll view is attached to parent; getChildAt(0) then returns the frame,
            // its sole child, as the result of build.
            parent.addView(it)
        }.let { it.getChildAt(0) }
    },
    init
)
