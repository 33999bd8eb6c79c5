/*
 * Builds and binds a list row for a file or image field of a task history entry, with a header, a
 * caption naming the attachment kind, a size line and an icon. The constructor builds the view
 * tree with the view DSL and passes it to CommonFieldHolder. refreshState fills the views from the
 * components in ComponentData. The click listener set in init reads actualData at click time and
 * reports either "image" or "file" to the OnComponentClickListener. A field whose type is "image"
 * counts as an image whatever its extension.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.isCanOpenImage
import com.elberex.core.isImage
import com.elberex.core.string
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.viewdsl.answerFileView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.materialIconFile
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh
import java.util.Locale

class FieldFileHolder(
        parent: ViewGroup,
        componentClickListener: OnComponentClickListener,
        isTablet: Boolean
) : CommonFieldHolder(
        parent.frame {
            linearLayout(orientation = LinearLayout.VERTICAL) {
                paddingVertical(parent.dp(16f))

                titleTextHigh {
                    paddingHorizontal(parent.dp(16f))
                }

                answerFileView {
                    paddingHorizontal(parent.dp(16f))
                    imageContainer {
                        materialIconFile()
                    }
                    textTopContainer {
                        paddingRight(16)
                        titleCaption {
                            padding(left = 0, top = parent.dp(16f), right = 0, bottom = 0)
                        }
                        titleTextHigh {
                            maxLines = 1
                            padding(left = 0, top = parent.dp(16f), right = parent.dp(2f), bottom = 0)
                        }
                    }
                }
            }
        },
        isTablet
) {
    private val stringProvider: TasksStringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val fileInfoContainer = itemView.findViewById<ViewGroup>(R.id.text_top_container)
    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val fileName = itemView.findViewById<TextView>(R.id.title_caption)
    // Searching inside fileInfoContainer, not itemView, keeps this lookup to the title view within
    // textTopContainer, so it stays separate from the row header found above.
    private val fileSize = fileInfoContainer.findViewById<TextView>(R.id.title)

    init {
        itemView.setOnClickListener {
            // The declared type takes priority. Only when it is not "image" is the extension taken
            // from the description, which is read as a URL. A missing description passes an empty
            // string to getExtensionFromUrl.
            if ((actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type == "image") {
                componentClickListener.onComponentClick(actualData, "image")
            } else {
                val fileName = stringProvider.getExtensionFromUrl((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                        ?: "")
                when {
                    // Lowercasing first means that, for example, "JPG" and "jpg" choose the same
                    // click target.
                    fileName.toLowerCase(Locale.getDefault()).isCanOpenImage() -> {
                        componentClickListener.onComponentClick(actualData, "image")
                    }
                    else -> componentClickListener.onComponentClick(actualData, "file")
                }
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)
        // The header and caption are set whether or not the field has a file.
        val type = (actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type
        fileName.text = when (type) {
            "image" -> string(R.string.common_image_placeholder)
            else -> string(R.string.common_file_placeholder)
        }
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title.toString()
        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
            fileSize.maxLines = 1
            val appExtension = stringProvider.getExtensionFromUrl(it)
            // A missing IsFileComponent gives a size of 0L, so getSizeDescription still receives a
            // number.
            val size = (actualData.data[IsFileComponent::class.java] as? IsFileComponent)?.size ?: 0L
            fileSize.text = stringProvider.getSizeDescription(appExtension, size)

            // Holders are reused, so a previous bind without a description may have left this view
            // GONE. It has to be made visible again here.
            fileSize.visibility = View.VISIBLE
            // An "image" type always gets the stub icon. For any other type the extension decides,
            // so a "file" field with an image extension also gets the stub icon.
            if ((actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type == "image") {
                image.setImage(R.drawable.ic_material_stub_white)
            } else {
                when {
                    appExtension.toLowerCase(Locale.getDefault()).isImage() -> image.setImage(R.drawable.ic_material_stub_white)
                    else -> image.setImage(R.drawable.ic_material_document_bg_light)
                }
            }
        } ?: run {
            // With no description there is no extension to test. The size line is hidden and only
            // the type chooses the icon.
            fileSize.visibility = View.GONE
            image.setImage(if (type == "image") R.drawable.ic_material_stub_white else R.drawable.ic_material_document_bg_light)
        }
    }
}
