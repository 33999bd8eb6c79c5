/*
 * Binds one material row from a ComponentData, whose data map is keyed by component class, to an
 * image, a "new" marker, a title and a status-coloured description. refreshState(Any?) passes only
 * ComponentData on to the typed overload. That overload sets or resets every view on each bind, so
 * a recycled row does not keep the previous item's content. The click handler is attached once in
 * init and reads actualData when the click happens, so it always reports the item bound at that
 * moment.
 */
package com.elberex.core.screens.material_list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import io.noties.markwon.SpannableBuilder
import java.util.Locale

open class ExpandableMaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    /**
     * The inflated layout must contain all four ids. The views are looked up once per holder, not
     * on every bind.
     */
    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val isNew: View = itemView.findViewById(R.id.is_new)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)

    init {
        // The provider is assigned before any status is set on the description view.
        description.stringProvider = CommonResourcesStringProvider()

        // Without a listener, this holder attaches no click handler to the row.
        if (listener != null) {
            itemView.setOnClickListener {
                (actualData as? ComponentData)?.let {
                    listener.onComponentClick(it)
                }
            }
        }
    }

    /**
     * Any other value, including null, leaves every view unchanged.
     */
    override fun refreshState(actualData: Any?) {
        when (actualData) {
            is ComponentData -> {
                refreshState(actualData)
            }
        }
    }

    open fun refreshState(componentData: ComponentData) {
        // With no ImageErrorComponent the placeholder becomes null, so a recycled row never keeps
        // the previous item's placeholder.
        image.placeholder = (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
            ContextCompat.getDrawable(itemView.context, it.drawableRes)
        }

        // If the entry is missing, or is not an ImageComponent, the chain falls through to the run
        // branch, which clears the image.
        componentData.data[ImageComponent::class.java]?.let {
            (it as? ImageComponent)?.let {
                image.setImage(it.image)
            }
        }
            ?: run {
                image.setImage(null)
            }

        // Success takes precedence over failure; without either the material is shown as assigned
        if ((componentData.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.any { it == StatusMaterial.SUCCESS } == true) {
            description.status = StatusMaterial.SUCCESS
        } else if (componentData.data[StatusComponent::class.java]?.let {
                (it as? StatusComponent)?.statusMaterials?.any { it == StatusMaterial.FAILURE } == true
            } == true) {
            // For example, [FAILURE, SUCCESS] gives SUCCESS and [FAILURE] gives FAILURE. An empty
            // list or a missing StatusComponent gives ASSIGNED.
            description.status = StatusMaterial.FAILURE
        } else {
            description.status = StatusMaterial.ASSIGNED
        }

        // Both markers show the same view. GONE, rather than INVISIBLE, makes the marker take no
        // space when hidden.
        if (componentData.contains(IsNewComponent) || componentData.contains(IsCheckedComponent)) {
            isNew.visibility = View.VISIBLE
        } else {
            isNew.visibility = View.GONE
        }

        // When the title is hidden its old text is not cleared, only its visibility.
        componentData.data[TitleComponent::class.java]?.let {
            (it as? TitleComponent)?.let {
                title.text = it.title
                title.visibility = View.VISIBLE
            }
        } ?: run { title.visibility = View.GONE }

        componentData.data[DescriptionComponent::class.java]?.let { descriptionComponent ->
            (descriptionComponent as? DescriptionComponent)?.let {
                // The status suffix is only looked at when a DescriptionComponent exists.
                val  description_with_status = componentData.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent

                if (description_with_status != null) {
                    val spannableBuilder = SpannableBuilder()
                    // For example, description "Lesson" with status text "Passed" becomes "Lesson,
                    // passed". The "Lesson, " part uses the medium-emphasis colour, and "passed"
                    // uses the status colour when one is given.
                    val commaWithDescription = it.description + ", "
                    spannableBuilder.append(
                        commaWithDescription, ForegroundColorSpan(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.mediumEmphasis
                            )
                        )
                    )
                    // color holds a colour resource id that is resolved here. When it is null, the
                    // lowercased status is appended with no span.
                    val spannableBuilderWithColorizedStatus = description_with_status.color?.let { color1 ->
                        val color = ContextCompat.getColor(
                            itemView.context,
                            color1
                        )

                        spannableBuilder.append(
                                description_with_status.text.toString().lowercase(Locale.getDefault()), ForegroundColorSpan(color)

                            )
                    } ?: spannableBuilder.append(
                        description_with_status.text.toString().lowercase(Locale.getDefault())
                    )


                    description.text = spannableBuilderWithColorizedStatus?.spannableStringBuilder()

                } else
                description.text = it.description
                // This runs on both paths, because the else above covers only the single
                // assignment before it.
                description.visibility = View.VISIBLE
            }
        } ?: run {
            // Without a DescriptionComponent the view is hidden, but its text is left as it was.
            description.visibility = View.GONE
        }
    }
}
