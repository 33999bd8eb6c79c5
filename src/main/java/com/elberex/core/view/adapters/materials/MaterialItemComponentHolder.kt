/*
 * Binds one material row from a ComponentData whose optional parts are looked up by class: image
 * or placeholder, status indicator and labels, title, description, lock or arrow, and in-progress
 * marker. refreshState sets or clears each of these on every call, because a recycled holder keeps
 * whatever the previous row left. A click first hands the current data to the listener. Then, if
 * the data holds IsCheckedComponent, the click removes it and rebinds, so the CHECKED label added
 * for it disappears. addStatus adds one label view per call to the status container, and
 * refreshState empties that container before any labels are added.
 */
package com.elberex.core.view.adapters.materials

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsMaterialInProgressComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.view.SuccessIndicatorComponentView

class MaterialItemComponentHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val stub: ElberexImageComponentView = view.findViewById(R.id.image_stub)
    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val arrow: View = view.findViewById(R.id.arrow)
    private val status: SuccessIndicatorComponentView = view.findViewById(R.id.status)
    private val lock: View = view.findViewById(R.id.lock)
    private val content: View = view.findViewById(R.id.content)
    private val statusContainer: LinearLayout = view.findViewById(R.id.status_container)
    private val leftsideStatus: View = view.findViewById(R.id.leftside_status_view)

    init {
        itemView.setOnClickListener {
            // The listener runs before the checked mark is removed, so it still sees
            // IsCheckedComponent in the data.
            clickListener.onComponentClick(actualData)

            if (actualData.contains(IsCheckedComponent)) {
                // This mutates the holder's own data object in place, so the mark stays removed
                // for later rebinds of that same object.
                actualData.minusAssign(IsCheckedComponent)
                refreshState(actualData)
            }
        }
    }

    /**
     * The parameter shadows the holder's actualData property; the click handler passes that same
     * object in.
     */
    override fun refreshState(actualData: ComponentData) {

        val imageComponent = actualData.data[ImageComponent::class.java] as? ImageComponent
        // An image wins over the placeholder; with neither, both views are hidden and the image
        // keeps its space, as in a freshly inflated row.
        if (imageComponent?.image != null) {
            image.setImage(imageComponent.image)
            image.visibility = View.VISIBLE
            stub.visibility = View.GONE
        } else {
            val imageStub = actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent
            if (imageStub != null) {
                stub.placeholder = ContextCompat.getDrawable(itemView.context, imageStub.drawableRes)
                stub.setImage(null)
                stub.visibility = View.VISIBLE
                image.visibility = View.INVISIBLE
            } else {
                stub.visibility = View.GONE
                image.visibility = View.INVISIBLE
            }
        }

        // Clearing the indicator and emptying the container first keeps labels from a previous
        // binding or rebind from piling up.
        status.clear()
        statusContainer.apply {
            visibility = View.GONE
            removeAllViews()
        }
        val type = actualData.data[TypeStringComponent::class.java] as? TypeStringComponent
        // A missing type becomes the empty string, which counts as not scorm below.
        val materialType = type?.type ?: ""
        val statusComponent = actualData.data[StatusComponent::class.java] as? StatusComponent

        statusComponent?.let {
            // Entries are applied in list order. For example, [FAILURE, LOCKED] calls setFailure
            // and then setLocked on the indicator.
            for (statusMaterial in it.statusMaterials) {
                when (statusMaterial) {
                    StatusMaterial.SUCCESS -> {
                        status.setSuccess()
                        val openQuestionComponent = actualData.data[HasOpenQuestionComponent::class.java]
                        // The CHECKED label needs both an open question and the checked mark;
                        // clicking the row removes the mark and with it this label.
                        if (openQuestionComponent is HasOpenQuestionComponent &&
                            actualData.contains(IsCheckedComponent)
                        ) {
                            addStatus(StatusMaterial.CHECKED)
                        }
                    }
                    StatusMaterial.FAILURE -> {
                        status.setFailure()
                        val openQuestionComponent = actualData.data[HasOpenQuestionComponent::class.java]
                        if (openQuestionComponent is HasOpenQuestionComponent &&
                            actualData.contains(IsCheckedComponent)
                        ) {
                            addStatus(StatusMaterial.CHECKED)
                        }
                    }
                    StatusMaterial.IN_PROGRESS -> {
                        // Scorm materials get no in-progress indicator from this entry.
                        if (materialType != "scorm") {
                            status.setInProgress()
                        }
                    }
                    StatusMaterial.LOCKED -> {
                        status.setLocked()
                    }
                    StatusMaterial.CHECKED -> {
                        addStatus(StatusMaterial.CHECKED)
                    }
                    else -> {
                        // Any other status, such as NEW, ON_CHECKING or ASSIGNED, shows the new
                        // indicator only when IsNewComponent is present; otherwise it leaves the
                        // indicator cleared.
                        if (actualData.contains(IsNewComponent)) {
                            status.setNew()
                        }
                    }
                }
            }
        }
        if (statusComponent == null) status.clear()

        val titleData = actualData.data[TitleComponent::class.java] as? TitleComponent
        if (titleData != null) {
            title.text = titleData.title
            title.visibility = View.VISIBLE
        }
        if (titleData == null) {
            title.visibility = View.GONE
        }
        val descriptionData = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
        if (descriptionData != null) {
            description.text = descriptionData.description
            description.visibility = View.VISIBLE
        }
        if (descriptionData == null) {
            description.visibility = View.GONE
        }
        val isLocked = actualData.data[IsLockComponent::class.java]
        // The lock wins over clickability: the arrow stays hidden even when ClickableComponent is
        // present, and the content is drawn at half opacity.
        if (isLocked is IsLockComponent) {
            arrow.visibility = View.GONE
            lock.visibility = View.VISIBLE
            content.alpha = 0.5f
        } else {
            // Unlocked rows get full opacity back, since a recycled view may carry the dimmed
            // state.
            lock.visibility = View.GONE
            content.alpha = 1f
            val clickable = actualData.data[ClickableComponent::class.java]
            // The arrow shows only for rows that are unlocked and carry ClickableComponent.
            if (clickable is ClickableComponent) {
                arrow.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.GONE
            }
        }

        val isInProgress = actualData.data[IsMaterialInProgressComponent::class.java]
        // The marker depends only on IsMaterialInProgressComponent, not on the statusMaterials
        // list or the scorm check.
        if (isInProgress is IsMaterialInProgressComponent) {
            leftsideStatus.visibility = View.VISIBLE
        } else {
            leftsideStatus.visibility = View.GONE
        }
    }

    private fun addStatus(value: StatusMaterial) {
        // Each call inflates a fresh label with no parent, so the container's default layout
        // params apply when it is added.
        val statusView = View.inflate(itemView.context, R.layout.status_text_view, null)
        statusContainer.visibility = View.VISIBLE
        statusContainer.addView(statusView)
        val textView = statusView.findViewById<StatusTextView>(R.id.status_text)
        // Each label gets its own provider, set before the status is assigned.
        textView.stringProvider = CommonResourcesStringProvider()
        textView.status = value

        // The text is chosen from the status read back from the view. In this file only CHECKED is
        // passed in, and statuses not listed below keep whatever text the view already has.
        textView.status?.let { status ->
            when (status) {
                StatusMaterial.SUCCESS -> {
                    textView.text = textView.context.getText(R.string.common_passed_fem_gen_status_text)
                }
                StatusMaterial.FAILURE -> {
                    textView.text = textView.context.getText(R.string.common_failed_fem_gen_status_text)
                }
                StatusMaterial.CHECKED -> {
                    textView.text = textView.context.getText(R.string.common_checked_status_text)
                }
                StatusMaterial.NEW -> {
                    textView.text = textView.context.getText(R.string.common_new_fem_gen_status_text)
                }
                StatusMaterial.IN_PROGRESS -> {
                    textView.text = textView.context.getText(R.string.common_in_progress_status_text)
                }
                StatusMaterial.ON_CHECKING -> {
                    textView.text = textView.context.getText(R.string.common_under_check_status_text)
                }
                StatusMaterial.ASSIGNED -> {
                    textView.text = textView.context.getText(R.string.common_assigned_lowcase_text)
                }
                else -> {
                }
            }
        }
    }
}
