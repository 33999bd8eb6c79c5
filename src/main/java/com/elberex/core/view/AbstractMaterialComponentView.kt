/*
 * Base card view that inflates a layout chosen by each subclass and maps a ComponentData bag onto
 * it. setMaterial is the entry point: it resets image alpha, then runs the title, info, status,
 * score, header, image, likes and favorite steps in a fixed order. Each step looks up optional
 * components by class in componentData.data and turns their presence or absence into visibility
 * and values. The concrete steps here only decide what to show, and every actual view change goes
 * through abstract methods the subclass implements. Status badges are rebuilt on each call because
 * the badge container is cleared first.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent

abstract class AbstractMaterialComponentView : FrameLayout {
    /**
     * This constructor also runs init(), so the layout from viewLayoutId is inflated when built
     * from code with only a context.
     */
    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Called from every constructor after FrameLayout's constructor but before subclass property
     * initializers run, so getViewLayoutId must not depend on subclass fields. Inflating with a
     * null root drops the layout root's own XML layout params, and addView then applies this
     * container's defaults.
     */
    fun init() {
        addView(inflate(context, getViewLayoutId(), null))
    }

    fun setMaterial(componentData: ComponentData) {
        setAlphaImage(1f)
        setTitle(componentData)
        setInfo(componentData)
        setStatus(componentData)
        setAverageMark(componentData)
        setHeader(componentData)
        setImage(componentData)
        setLikes(componentData)
        setIsFavorite(componentData)
        // The custom status string is shown when either component is present; with only
        // IsNecessarilyComponent the tag passed is null, so implementations must accept a null
        // tag.
        if (componentData.data.get(StatusStringWithTextComponent::class.java) is StatusStringWithTextComponent
                || componentData.data.get(IsNecessarilyComponent::class.java) is IsNecessarilyComponent) showStatusStringWithCustomText(
                componentData.data.get(StatusStringWithTextComponent::class.java) as? StatusStringWithTextComponent,
                componentData
        )
    }

    abstract fun getViewLayoutId(): Int
    abstract fun getBadgeContainer(): ViewGroup
    abstract fun setAlphaImage(alpha: Float)
    abstract fun setHeader(componentData: ComponentData)
    abstract fun setLikes(componentData: ComponentData)
    abstract fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData)
    abstract fun addBadgeToContainer(view: View, component: Any)
    abstract fun clearStatusContainer()
    abstract fun hideWideImage()
    abstract fun setImageStyle(style: ElberexImageComponentView.Style)
    abstract fun setInfoView(visibility: Int, text: String, icon: Int?)
    abstract fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean)
    abstract fun setImage(imageRes: Image?)
    abstract fun setWideImage(image: Image?)
    abstract fun setPlaceholder(placeholder: Int)
    abstract fun setTitleView(visibility: Int, text: String)
    abstract fun setPassageStatus(success: Boolean)
    abstract fun setIsFavorite(componentData: ComponentData)
    abstract fun showStatusBadgeWithCustomText(tag: StatusBadgeWithTextComponent, componentData: ComponentData)
    abstract fun showStatusStringWithCustomText(tag: StatusStringWithTextComponent?, componentData: ComponentData)

    fun setTitle(componentData: ComponentData) {
        // Visibility follows the presence of DescriptionComponent alone, so a present component
        // with a null description still shows the title view with an empty string.
        val visibilityVisible =
            if (componentData.data.get(DescriptionComponent::class.java) is DescriptionComponent) View.VISIBLE else View.GONE
        val description =
            (componentData.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description
                ?: ""
        setTitleView(visibilityVisible, description)
    }

    abstract fun setStateProgressBar(visibility: Int, progress: Int, max: Int)
    /**
     * Overload for hiding or showing the bar without values; it passes 0 progress and 0 max.
     */
    fun setStateProgressBar(visibility: Int) {
        setStateProgressBar(visibility, 0, 0)
    }

    /**
     * Inflates against the badge container so the badge gets that container's layout params, but
     * with attachToRoot false; the caller adds it through addBadgeToContainer together with the
     * component the badge stands for.
     */
    protected fun inflateBadge(@LayoutRes layoutId: Int): View {
        return LayoutInflater.from(context)
                .inflate(layoutId, getBadgeContainer(), false)
    }

    fun setInfo(componentData: ComponentData) {
        // The view is hidden and the text becomes empty when InfoComponent is absent; the icon may
        // be null even when the component exists.
        val visibility: Int =
            if (componentData.data.get(InfoComponent::class.java) is InfoComponent) View.VISIBLE else View.GONE
        val infoText: String = (componentData.data.get(InfoComponent::class.java) as? InfoComponent)?.info ?: ""
        val infoIcon: Int? = (componentData.data.get(InfoComponent::class.java) as? InfoComponent)?.icon
        setInfoView(visibility, infoText, infoIcon)
    }

    fun setStatus(componentData: ComponentData) {
        var isSuccess = false
        var isFailure = false
        var isInProgress = false

        // Cleared before anything is added, so rebinding this view to another item does not keep
        // earlier badges.
        clearStatusContainer()

        val statusComponent: StatusComponent? =
            (componentData.data.get(StatusComponent::class.java) as? StatusComponent)
        if (statusComponent != null) {
            // NONE entries are dropped before display. SUCCESS and FAILURE are read from the
            // filtered list and IN_PROGRESS from the original, which gives the same answer since
            // only NONE is removed.
            val filteredStatus =
                statusComponent.statusMaterials.filter { it != StatusMaterial.NONE }.toMutableList()
            if (filteredStatus.isNotEmpty()) {
                isSuccess = filteredStatus.contains(StatusMaterial.SUCCESS)
                isFailure = filteredStatus.contains(StatusMaterial.FAILURE)
                isInProgress = statusComponent.statusMaterials.contains(StatusMaterial.IN_PROGRESS)
            }
            // Called whenever a StatusComponent exists, even when the filtered list is empty; the
            // subclass then receives an empty list.
            showStatus(filteredStatus, componentData)

            (componentData.data.get(StatusBadgeWithTextComponent::class.java) as? StatusBadgeWithTextComponent)?.also {
                showStatusBadgeWithCustomText(it, componentData)
            }

            //Проверка на обязательность
            if (componentData.contains(IsNecessarilyComponent)) {
                inflateBadge(R.layout.status_flag_necesserily_view).also {
                    addBadgeToContainer(it, IsNecessarilyComponent)
                }
            }

            //проверка на зачет в рейтинг
            if (componentData.contains(InRatingComponent)) {
                inflateBadge(R.layout.status_flag_rating_view).also {
                    addBadgeToContainer(it, InRatingComponent)
                }
            }
        }
        val progressComponent =
            (componentData.data.get(ProgressComponent::class.java) as? ProgressComponent)
        var count = 0f
        var max = 0f
        // Without a ProgressComponent both values stay 0, which keeps the progress bar hidden
        // below.
        if (progressComponent != null) {
            count = progressComponent.count
            max = progressComponent.max
        }

        // The bar is hidden first so only the in-progress branch can reveal it. SUCCESS takes
        // precedence over FAILURE when both are present. Example: IN_PROGRESS with count 2.7 and
        // max 5 shows the bar as 2 of 5, since toInt truncates; a count of 0 keeps it hidden.
        setStateProgressBar(View.GONE)
        if (isSuccess) {
            setPassageStatus(true)
        } else if (isFailure) {
            setPassageStatus(false)
        } else if (!(isSuccess || isFailure)) { //если материал не завершен
            if (count > 0 && isInProgress) { //если хотя бы 1 урок завершен
                setStateProgressBar(View.VISIBLE, count.toInt(), max.toInt())
            }
        }
    }

    fun setAverageMark(componentData: ComponentData) {
        val isFeedbackAvailable = componentData.contains(IsFeedbackAvailableComponent)
        // Visible whenever feedback is available, even with no score text (an empty string is
        // shown then); otherwise visible only when a score text exists.
        val visibilityVisible = if (isFeedbackAvailable)
            View.VISIBLE
        else
            if ((componentData.data.get(AverageScoreComponent::class.java) as? AverageScoreComponent)?.scoreText == null) View.GONE else View.VISIBLE

        // Every dot becomes a comma, so "4.5" is displayed as "4,5".
        val averageMark: String =
            (componentData.data.get(AverageScoreComponent::class.java) as? AverageScoreComponent)?.scoreText?.replace(".", ",") ?: ""

        val isScoreMarked: Boolean =
            (componentData.data.get(AverageScoreComponent::class.java) as? AverageScoreComponent)?.isScoreMarked ?: false

        setAverageMarkView(visibilityVisible, averageMark, isScoreMarked)
    }

    open fun setImage(componentData: ComponentData) {
        // The wide image is hidden on every call and only the branches below set it again, so a
        // previous item's wide image does not stay visible.
        hideWideImage()
        (componentData.data.get(ImageStyleComponent::class.java) as? ImageStyleComponent)?.also {
            // An unrecognised type yields null, which leaves the style from a previous bind
            // unchanged.
            val style = when (it.type) {
                ImageStyleComponent.SQUARE -> {
                    ElberexImageComponentView.Style.Squad
                }
                ImageStyleComponent.ROUNDED -> {
                    ElberexImageComponentView.Style.Round
                }
                ImageStyleComponent.CIRCLE -> {
                    ElberexImageComponentView.Style.Circle
                }
                else -> null
            }
            style?.let { setImageStyle(it) }
        }
        // Precedence is wide error resource, then error resource, then plain error placeholder;
        // the wide branch calls only setWideImage and leaves the regular image untouched.
        if (componentData.data.get(ImageWideErrorResourceComponent::class.java) is ImageWideErrorResourceComponent) {
            setWideImage((componentData.data.get(ImageWideErrorResourceComponent::class.java) as? ImageWideErrorResourceComponent)?.image)
        } else {
            if (componentData.data.get(ImageErrorResourceComponent::class.java) is ImageErrorResourceComponent) {
                (componentData.data.get(ImageErrorResourceComponent::class.java) as? ImageErrorResourceComponent)?.also {
                    // Falls back to the generic material stub drawable when no error drawable is
                    // given.
                    setPlaceholder(it.errorDescResource ?: R.drawable.ic_stub_material_component)
                    setImage(it.image)
                    // A null image also counts as having no size here, and then the wide slot is
                    // cleared with setWideImage(null).
                    if (it.image?.hasAnySize() != true) {
                        setWideImage(null)
                    }
                }
            } else {
                (componentData.data.get(ImageErrorComponent::class.java) as? ImageErrorComponent)?.also {
                    setPlaceholder(it.drawableRes)
                }
                setImage(null)
            }
        }
    }
}
