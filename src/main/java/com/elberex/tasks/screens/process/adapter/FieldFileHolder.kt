/*
 * Renders a file-answer field from the component map in actualData and turns taps into add-file or
 * replace-file actions. The layout is built by parent.frame with FieldFileHolderClosure, and the
 * holder looks up its views by id once, at construction. Each refreshState call first resets
 * colors, text style and visibility. It then applies either the chosen-file state or the empty
 * state, and applies error styling last so that it overrides both. A tap calls clearError, which
 * removes IsFileErrorComponent from actualData before the base class clears the rest.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.isImage
import com.elberex.core.string
import com.elberex.core.utils.FileUtils
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame

class FieldFileHolder(
    parent: ViewGroup,
    componentClickListener: OnComponentClickListener,
    isTablet: Boolean,
) : CommonFieldHolder(parent.frame(FieldFileHolderClosure(isTablet, parent))) {
    private val stringProvider = BaseApp.getApplication().assembly
        .getInstance(TasksStringProvider::class.java)

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)

    private val bottomContainer: ViewGroup = itemView.findViewById(R.id.bottom_container)
    /**
     * Both the hint and titleFile use the id title_caption, so each is found inside its own
     * container; a lookup on itemView could return the other one.
     */
    private val hint: TextView = bottomContainer.findViewById(R.id.title_caption)
    private val title: TextView = itemView.findViewById(R.id.title)

    private val topContainer = itemView.findViewById<LinearLayout>(R.id.text_top_container)
    private val titleFile: TextView = topContainer.findViewById(R.id.title_caption)
    private val fileName: TextView = topContainer.findViewById(R.id.title)

    private val line: TextView = itemView.findViewById(R.id.line)

    /**
     * This is the frame that FieldFileHolderClosure1x1x1 gives the DslR.id.status id, holding the
     * required-field status message.
     */
    private val statusFrame = itemView.findViewById<View>(DslR.id.status)
    private val contentLayout = itemView.findViewById<ViewGroup>(R.id.content_layout)

    init {
        itemView.setOnClickListener {
            // Without a chosen file a new one is added, otherwise the existing one is replaced
            if ((actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input.isNullOrEmpty()) {
                componentClickListener.onComponentClick(
                    actualData, "action_add_file"
                )
            } else {
                componentClickListener.onComponentClick(
                    actualData, "action_replace_file"
                )
            }
            // The listener has already received actualData, and only then is the file error marker
            // dropped, so the red styling goes away at the next refresh.
            clearError()
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // A fresh LayoutTransition animates the visibility changes that this method makes inside
        // contentLayout.
        contentLayout.layoutTransition = LayoutTransition()

        // These reset the colors to their defaults, because an earlier bind with a file error
        // leaves the wrong color on these views.
        titleFile.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
        hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
        line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.divider))

        title.text = getTitle()

        TextViewCompat.setTextAppearance(titleFile, R.style.Title)
        fileName.visibility = View.GONE

        hint.text =
            (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description

        // A type of "image" gives the image placeholder; any other type, or a missing
        // TypeStringComponent, gives the file placeholder.
        titleFile.text = string(
            if ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "image") {
                R.string.common_image_placeholder
            } else {
                R.string.common_file_placeholder
            }
        )
        titleFile.maxLines = 1

        ImageViewCompat.setImageTintList(image, null)

        // A missing input and an empty input both become null, so only a non-empty path counts as
        // a chosen file.
        val input = ((actualData.data[UserInputComponent::class.java] as? UserInputComponent)
            ?.input ?: "")
            .takeIf { it.isNotEmpty() }

        // Both flags need IsErrorComponent, and IsFileErrorComponent decides between them: a file
        // error paints the row red, while any other error shows the status frame. Without
        // IsErrorComponent, both flags are false.
        val isFileError =
            actualData.hasErrors() && actualData.contains(IsFileErrorComponent)
        val showStatus =
            actualData.hasErrors() && !actualData.contains(IsFileErrorComponent)

        if (input != null) {
            fileName.visibility = View.VISIBLE
            fileName.maxLines = 1
            fileName.text = FileUtils.getName(input)

            val component = (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image

            // A preview is shown when the type is "image" and a component exists. It is also shown
            // when the extension of the component's origin url passes isImage. In every other case
            // the generic document icon is shown.
            if ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                == "image" && component != null
            ) {
                image.setImage(component)
            } else {
                // A missing component gives an empty url, and the component null check still
                // forces the document icon.
                val url = component?.origin?.url ?: ""
                val extension = stringProvider.getExtensionFromPath(url)
                if (component != null && extension.isImage()) {
                    image.setImage(component)
                } else {
                    image.setImage(R.drawable.ic_material_document_bg_light)
                }
            }

            TextViewCompat.setTextAppearance(titleFile, R.style.Caption)
        } else {
            fileName.visibility = View.GONE
            // In the empty state the add icon gets a tint; the tint was cleared at the start, so a
            // chosen file's preview stays untinted.
            image.setImage(R.drawable.ic_add_file)
            ImageViewCompat.setImageTintList(
                image, ContextCompat.getColorStateList(
                    itemView.context, R.color.selector_file_color
                )
            )

            TextViewCompat.setTextAppearance(titleFile, R.style.Title)
        }

        // The image view carries the file error as its selected state, and is deselected
        // otherwise.
        image.isSelected = isFileError

        if (isFileError) {
            // The text color is set after setTextAppearance, so the style's own color cannot
            // replace the error color.
            TextViewCompat.setTextAppearance(titleFile, R.style.Title)
            titleFile.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.wrong))
        }

        if (showStatus) {
            statusFrame.visible()
        } else {
            statusFrame.gone()
        }
    }

    /**
     * Only IsErrorComponent counts here; IsFileErrorComponent alone does not make the field
     * erroneous.
     */
    private fun ComponentData.hasErrors(): Boolean {
        return contains(IsErrorComponent)
    }

    /**
     * This removes the file-specific marker before the base class runs its own error clearing.
     */
    override fun clearError() {
        actualData -= IsFileErrorComponent
        super.clearError()
    }
}
