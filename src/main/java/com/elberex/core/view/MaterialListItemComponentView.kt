/*
 * A list-row form of the abstract material component view, built on the material_list_item_view_ds
 * layout. It acts only on the title, the info line, the status marker, the status container and
 * the two images. Every other override has an empty body, so those calls change nothing here. Each
 * setter looks its view up again with findViewById, and nothing is cached. Every constructor
 * fetches a StringProvider from the application assembly, which supplies the "required" label for
 * the info line.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.providers.StringProvider

class MaterialListItemComponentView : AbstractMaterialComponentView {

    /**
     * Has no initializer, so every constructor must assign it; only showStatusStringWithCustomText
     * reads it.
     */
    private val stringProvider: StringProvider

    /**
     * The four constructors mirror the standard View constructors and resolve stringProvider the
     * same way; a new constructor must do the same.
     */
    constructor(context: Context) : super(context) {
        stringProvider =
            BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        stringProvider =
            BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        stringProvider =
            BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        stringProvider =
            BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    override fun getViewLayoutId(): Int = R.layout.material_list_item_view_ds

    /**
     * No-op in this view: the text, the score flag and the alpha passed here are ignored.
     */
    override fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean) {}

    override fun setAlphaImage(alpha: Float) {}

    /**
     * Sets visibility and then text on the same title view, looking it up once for each step.
     */
    override fun setTitleView(visibility: Int, text: String) {
        findViewById<TextView>(R.id.title).apply {
            this.visibility = visibility
        }
        findViewById<TextView>(R.id.title).text = text
    }

    override fun setInfoView(visibility: Int, text: String, icon: Int?) {
    }

    override fun setStateProgressBar(
        visibility: Int,
        progress: Int,
        max: Int
    ) {
    }


    override fun showStatusBadgeWithCustomText(
        tag: StatusBadgeWithTextComponent,
        componentData: ComponentData
    ) {
    }

    /**
     * The info line is made visible even when both parts are missing, and in that case its text
     * becomes empty. With tag text "Draft" and an IsNecessarilyComponent entry, it reads "Draft, "
     * followed by the required label.
     */
    override fun showStatusStringWithCustomText(
        tag: StatusStringWithTextComponent?,
        componentData: ComponentData
    ) {
        findViewById<TextView>(R.id.info).apply {
            this.visibility = View.VISIBLE
        }
        val list: ArrayList<CharSequence> = ArrayList()

        tag?.text?.let {
            list.add(it)
        }

        // Looked up by class key; the is-check adds the label only when the stored value really is
        // an IsNecessarilyComponent.
        componentData.data[IsNecessarilyComponent::class.java]?.let {
            if (it is IsNecessarilyComponent) {
                list.add(stringProvider.required)
            }
        }

        findViewById<TextView>(R.id.info).text = list.joinToString(", ")
        // The color is a resource id resolved through the context; with no tag or no color, the
        // info line keeps whatever color it had before.
        tag?.color?.let {
            findViewById<TextView>(R.id.info).setTextColor(
                ContextCompat.getColor(
                    context,
                    it
                )
            )
        }
    }

    /**
     * The checks run in priority order: NEW or an IsCheckedComponent, then IN_PROGRESS, SUCCESS
     * and FAILURE. For example, tags [FAILURE, SUCCESS] show the passed marker. With none of
     * these, the marker is hidden.
     */
    override fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData) {
        if (tags.contains(StatusMaterial.NEW) || componentData.contains(IsCheckedComponent)) {
            findViewById<View>(R.id.is_new).setBackgroundDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_new_marker)
            )
            findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        } else if (tags.contains(StatusMaterial.IN_PROGRESS)) {
            // Every branch sets its own marker drawable, so a reused row drops the previous one,
            // and makes the marker visible again after the GONE branch hid it.
            findViewById<View>(R.id.is_new).setBackgroundDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_resume_marker)
            )
            findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        } else if (tags.contains(StatusMaterial.SUCCESS)) {
            findViewById<View>(R.id.is_new).setBackgroundDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_passed_marker)
            )
            findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        } else if (tags.contains(StatusMaterial.FAILURE)) {
            findViewById<View>(R.id.is_new).setBackgroundDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_fail_marker)
            )
            findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        } else {
            // Only hides the marker; the last drawable stays set until a later branch replaces it.
            findViewById<View>(R.id.is_new).visibility = View.GONE
        }
    }


    override fun setPassageStatus(success: Boolean) {
    }


    /**
     * Empties the same LinearLayout that getBadgeContainer returns.
     */
    override fun clearStatusContainer() {
        findViewById<LinearLayout>(R.id.status_container).removeAllViews()
    }

    override fun getBadgeContainer(): ViewGroup {
        return findViewById<LinearLayout>(R.id.status_container)
    }

    override fun setHeader(componentData: ComponentData) {
    }

    override fun setIsFavorite(componentData: ComponentData) {
    }

    override fun setLikes(componentData: ComponentData) {
    }

    /**
     * No-op here, so a badge view passed in is never attached.
     */
    override fun addBadgeToContainer(view: View, component: Any) {
    }

    override fun setImage(imageRes: Image?) {
        findViewById<ElberexImageComponentView>(R.id.image).setImage(imageRes)
    }

    /**
     * Sets the wide image and shows it; hideWideImage is the only other place that changes its
     * visibility.
     */
    override fun setWideImage(image: Image?) {
        findViewById<ElberexImageComponentView>(R.id.image_wide).setImage(image)
        findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
    }

    override fun setPlaceholder(placeholder: Int) {
    }

    override fun hideWideImage() {
        findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.GONE
    }

    /**
     * Styles only the main image; the wide image keeps its own style.
     */
    override fun setImageStyle(style: ElberexImageComponentView.Style) {
        findViewById<ElberexImageComponentView>(R.id.image).setStyle(style)
    }
}
