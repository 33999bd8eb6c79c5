/*
 * Fills a material card's views with its title, info text, status badges, progress, likes and
 * views, average mark, favorite marker and images. The parent class calls the overridden hooks
 * with a ComponentData keyed by component class, while setMaterial and setImage(picture, forTest)
 * take a MaterialDataDs or Image directly. The status container is shared state. Badges are only
 * appended, so a caller must empty it first, through clearStatusContainer or the removeAllViews in
 * setMaterial, or earlier badges stay. The small and wide image views are kept mutually exclusive:
 * showing one hides the other.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.dp
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.CommonResourcesStringProvider

import java.util.Locale

class MaterialComponentView : AbstractMaterialComponentView {

    /**
     * Each view reference is a Kotlin lazy delegate, so its initializer object runs once on first
     * read and the result is cached for every later access.
     */
    private val image: ElberexImageComponentView by lazy(MaterialComponentViewImageClosure2(this))
    private val imageWide: ElberexImageComponentView by lazy(MaterialComponentViewImageWideClosure2(this))
    private val viewsText: TextView by lazy(MaterialComponentViewViewsTextClosure2(this))
    private val title: TextView by lazy(MaterialComponentViewTitleClosure2(this))
    private val info: TextView by lazy(MaterialComponentViewInfoClosure2(this))
    private val likesText: TextView by lazy(MaterialComponentViewLikesTextClosure2(this))
    private val likesIcon: ImageView by lazy(MaterialComponentViewLikesIconClosure2(this))
    private val likesAndViewsContainer: ViewGroup by lazy(MaterialComponentViewLikesAndViewsContainerClosure2(this))
    private val headerDivider: View by lazy(MaterialComponentViewHeaderDividerClosure2(this))
    private val header: FrameLayout by lazy(MaterialComponentViewHeaderClosure2(this))
    private val statusContainer: LinearLayout by lazy(MaterialComponentViewStatusContainerClosure2(this))
    private val progressMaterialsBar: ProgressBar by lazy(MaterialComponentViewProgressMaterialsBarClosure2(this))
    private val averageMark: TextView by lazy(MaterialComponentViewAverageMarkClosure2(this))
    private val favoriteCardContainer: ViewGroup by lazy(MaterialComponentViewFavoriteCardContainerClosure2(this))
    private val favoriteCardIcon: AppCompatImageView by lazy(MaterialComponentViewFavoriteCardIconClosure2(this))

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun getViewLayoutId() = R.layout.material_view_ds

    override fun setTitleView(visibility: Int, text: String) {
        title.visibility = visibility
        title.text = text
    }

    /**
     * The icon is applied only when non-null. A null icon leaves in place any drawable set by an
     * earlier call on this view, and the 6dp gap applies only together with an icon.
     */
    override fun setInfoView(visibility: Int, text: String, icon: Int?) {
        info.visibility = visibility
        info.text = text
        icon?.let {
            info.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, it), null, null, null)
            info.compoundDrawablePadding = dp(6f)
        }
    }

    /**
     * Both ViewsComponent and LikeComponent must be present. If either is missing, the whole
     * likes-and-views container is hidden and the texts keep their old values.
     */
    override fun setLikes(componentData: ComponentData) {
        val viewsComponent = componentData.data[ViewsComponent::class.java] as? ViewsComponent
        val likeComponent = componentData.data[LikeComponent::class.java] as? LikeComponent
        if (viewsComponent != null && likeComponent != null) {
            viewsText.text = viewsComponent.views.toString()
            likesText.text = likeComponent.likes.toString()
            // Only liked == 1 shows the filled heart. Any other value, for example 0 or 2, shows
            // the outline.
            if (likeComponent.liked == 1)
                likesIcon.setImageResource(R.drawable.ic_like_white_filled)
            else
                likesIcon.setImageResource(R.drawable.ic_like_white_outline)

            likesAndViewsContainer.visibility = FrameLayout.VISIBLE
        } else
            likesAndViewsContainer.visibility = FrameLayout.GONE

    }

    /**
     * The circle image style uses the surface color. Any other style falls back to the stub color
     * of ImageErrorResourceComponent, and if that is absent the header background is not touched.
     */
    override fun setHeader(componentData: ComponentData) {
        val imageStyleComponent = componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent
        if (imageStyleComponent != null && imageStyleComponent.type == ImageStyleComponent.CIRCLE)
            header.setBackgroundColor(ContextCompat.getColor(context, R.color.surface))
        else {
            (componentData.data[ImageErrorResourceComponent::class.java] as?  ImageErrorResourceComponent)?.stubColorInt?.let {
                header.setBackgroundColor(it)
            }
        }
        // This method only ever makes the divider visible; it never sets it to gone.
        if (imageStyleComponent != null && imageStyleComponent.type == ImageStyleComponent.CIRCLE)
            headerDivider.visibility = View.VISIBLE
    }

    /**
     * The badge is added to the container before it is configured. Its text is lowercased with the
     * default locale, so "NEW" becomes "new".
     */
    override fun showStatusBadgeWithCustomText(tag: StatusBadgeWithTextComponent, componentData: ComponentData) {
        val view = inflateBadge(R.layout.status_text_view)
        statusContainer.addView(view)
        val statusTextView = view.findViewById<StatusTextView>(R.id.status_text)
        statusTextView.status = tag.status
        statusTextView.text = tag.text.toString().toLowerCase(Locale.getDefault())
        statusTextView.gravity =  Gravity.CENTER_VERTICAL
        // The icon is optional. When present, it sits left of the text with a 5dp gap.
        tag.icon?.let {
            statusTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, it), null, null, null)
            statusTextView.compoundDrawablePadding = dp(5f)
        }
    }

    override fun showStatusStringWithCustomText(tag: StatusStringWithTextComponent?, componentData: ComponentData) {

    }

    /**
     * tags must be non-empty, because first() on an empty sorted list throws
     * NoSuchElementException. Only the first status in the comparator's order is shown.
     */
    override fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData) {
        val status = tags.sortedWith(MaterialComponentViewShowStatusInlinedSortedByClosure()).first()
        val view = inflateBadge(R.layout.status_text_view)
        statusContainer.addView(view)
        with(view.findViewById<StatusTextView>(R.id.status_text)) {
            stringProvider = CommonResourcesStringProvider()
            this.status = status
            // Whether the data carries IsFeminitiveComponent is passed to invalidateText along
            // with the status.
            invalidateText(componentData.contains(IsFeminitiveComponent))
        }
    }

    override fun clearStatusContainer() {
        statusContainer.removeAllViews()
    }

    /**
     * The view is appended after any badges already in the container.
     */
    override fun addBadgeToContainer(view: View, component: Any) {
        statusContainer.addView(view)
    }

    /**
     * max is set before progress because ProgressBar clamps progress to the current max. With an
     * old max of 100, new max 200 and progress 150, setting progress first would store 100.
     */
    override fun setStateProgressBar(visibility: Int, progress: Int, max: Int) {
        progressMaterialsBar.visibility = visibility
        progressMaterialsBar.max = max
        progressMaterialsBar.progress = progress
    }

    override fun getBadgeContainer(): ViewGroup = statusContainer

    override fun setPassageStatus(success: Boolean) {
    }

    override fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean) {
        averageMark.visibility = visibility
        // The decimal point is shown as a comma, so "4.5" becomes "4,5".
        averageMark.text = text.replace(".", ",")
        // The filled small star marks a scored mark; otherwise the empty star is used.
        if (isScoreMarked)
            averageMark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
        else
            averageMark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_empty, 0, 0, 0)
    }

    /**
     * Rebuilds the card from a MaterialDataDs. Badges are added in a fixed order: one status
     * badge, then the necessarily flag, then the rating flag.
     */
    fun setMaterial(material: MaterialDataDs) {
        title.text = material.title
        info.text = material.info

        // NONE statuses are dropped first, so a list holding only NONE produces no status badge.
        val statuses = material.statuses.filter { it != StatusMaterial.NONE }.toMutableList()
        // Clearing here keeps repeated setMaterial calls on the same view from stacking badges.
        statusContainer.removeAllViews()
        if (statuses.isNotEmpty()) {
            // Sorting is skipped for a single status because that status is already the one shown.
            if (statuses.size > 1) {
                statuses.sortWith(MaterialComponentViewSetMaterialInlinedSortByClosure())
            }
            val status = statuses.first()
            val isBisyness = material.statuses.contains(StatusMaterial.SUCCESS)
                    || material.statuses.contains(StatusMaterial.FAILURE)

            val view = FrameLayout.inflate(context, R.layout.status_text_view, null)
            statusContainer.addView(view)
            with(view.findViewById<StatusTextView>(R.id.status_text)) {
                stringProvider = CommonResourcesStringProvider()
                this.status = status
                invalidateText(material.flags.contains(IsFeminitiveComponent))
            }
        }
        if (material.flags.contains(IsNecessarilyComponent)) {
            val view = FrameLayout.inflate(context, R.layout.status_flag_necesserily_view, null)
            statusContainer.addView(view)
        }
        if (material.flags.contains(InRatingComponent)) {
            val view = FrameLayout.inflate(context, R.layout.status_flag_rating_view, null)
            statusContainer.addView(view)
        }

        // The bar is hidden first and re-shown only when progress exists with count > 0. For
        // example, count 0 and max 10 keeps it hidden. As in setStateProgressBar, max is set
        // before progress.
        progressMaterialsBar.visibility = FrameLayout.GONE
        material.progress?.let {
            if (it.count > 0) {
                progressMaterialsBar.visibility = FrameLayout.VISIBLE
                progressMaterialsBar.max = it.max
                progressMaterialsBar.progress = it.count
            }
        }

        // Only VIDEO materials show likes and views. Every other type hides the container.
        when (material.type) {
            MaterialDataTypeDs.VIDEO -> {
                material.videoData?.let {
                    viewsText.text = it.views.toString()
                    likesText.text = it.likes.toString()
                }
                likesAndViewsContainer.visibility = FrameLayout.VISIBLE
            }
            else ->
                likesAndViewsContainer.visibility = FrameLayout.GONE
        }
    }

    /**
     * Without braces, the inner if belongs to the outer one. A null picture, or one with no size,
     * shows the empty wide image and returns, but only when forTest is false. With forTest true,
     * even a null picture falls through to the small image.
     */
    fun setImage(picture: Image?, forTest: Boolean) {
        if (picture == null || !picture.hasAnySize())
            if (!forTest) {
                imageWide.visibility = View.VISIBLE
                setWideImage(null)
                return
            }

        // This path hides the wide image but does not set the small image's visibility.
        imageWide.visibility = View.GONE
        image.setImage(picture)
    }

    override fun hideWideImage() {
        imageWide.visibility = View.GONE
    }

    /**
     * Shows the small image and then hides the wide one, the reverse of setWideImage.
     */
    override fun setImage(imageRes: Image?) {
        image.setImage(imageRes)
        image.visibility = View.VISIBLE
        hideWideImage()
    }

    /**
     * Passing null still makes the wide view visible, which is how setImage shows an empty wide
     * placeholder.
     */
    override fun setWideImage(wideImage: Image?) {
        imageWide.setImage(wideImage)
        imageWide.visibility = View.VISIBLE
        image.visibility = View.GONE
    }

    /**
     * This placeholder affects only the small image; setPlaceholderWide sets the wide one.
     */
    override fun setPlaceholder(placeholder: Int) {
        image.placeholder = ContextCompat.getDrawable(context, placeholder)
    }

    override fun setImageStyle(style: ElberexImageComponentView.Style) {
        image.setStyle(style)
    }

    fun setPlaceholderWide(placeholder: Int) {
        imageWide.placeholder = ContextCompat.getDrawable(context, placeholder)
    }

    override fun setAlphaImage(alpha: Float) {
    }

    /**
     * The favorite container is shown only when ShowFavoriteComponent is present. The icon is
     * selected when an IsFavoriteComponent is stored under its class key, and unselected
     * otherwise.
     */
    override fun setIsFavorite(componentData: ComponentData) {
        if (componentData.contains(ShowFavoriteComponent)) {
            favoriteCardContainer.visibility = View.VISIBLE
            val isFavorite = componentData.data[IsFavoriteComponent::class.java] is IsFavoriteComponent
            favoriteCardIcon.isSelected = isFavorite
        } else
            favoriteCardContainer.visibility = View.GONE
    }

}
