/*
 * Collects title and button rows as ComponentData and shows them as a list in a rounded
 * BottomSheetDialog. The title() and button() calls can be chained in the order the rows should
 * appear, and show() is called last. When a button row is tapped, show() reports the button's
 * index among the button rows only, then dismisses the dialog. The rows stay in the builder after
 * show() and are never cleared.
 */
package com.elberex.core.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDialogBuilder {

    /**
     * Read lazily from the app assembly. When it is true, show() gives the dialog window a fixed
     * width.
     */
    private val isTablet: Boolean by lazy { BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java) }
    private val data = mutableListOf<ComponentData>()

    /**
     * Adds a row with view type TYPE_TITLE. A null description adds no DescriptionComponent.
     */
    fun title(title: String, description: String?): BottomSheetDialogBuilder {
        data.add(
            ComponentData {
                +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
                +TitleComponent(title)
                if (description != null) {
                    +DescriptionComponent(description)
                }
            }
        )
        return this
    }

    /**
     * The state string goes into IndicatorComponent and defaults to "positive". A
     * TypeStringComponent is added only when type is non-null.
     */
    fun button(value: String, type: String? = null, state: String = "positive"): BottomSheetDialogBuilder {
        data.add(
            ComponentData {
                +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
                +ButtonComponent(value)
                +IndicatorComponent(state)
                if (type != null) {
                    +TypeStringComponent(type)
                }
                +IsDialogComponent
            }
        )
        return this
    }

    /**
     * The view must be a ViewGroup, or the cast below throws. It is used only as the inflate
     * parent, with attachToRoot set to false.
     */
    fun show(view: View, listener: (position: Int, componentData: ComponentData) -> Unit): BottomSheetDialog {
        val context = view.context
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_quality_chooser, view as ViewGroup, false)
        val recyclerView: RecyclerView = content.findViewById(R.id.list)

        // Counts the TYPE_TITLE rows so that adapter positions can be turned into button indexes.
        // A row without a TypeIdComponent gives null here and is not counted.
        var titlesCount = 0
        data.forEach {
            val typeId = (it.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
            if (typeId == 0) {
                titlesCount++
            }
        }

        val adapter = CommonDialogAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                // A missing TypeIdComponent becomes 0 here, so that row is handled like a title
                // and its click is ignored.
                val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0
                if (typeId == 1) {
                    val position = (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
                    if (position != null) {
                        // For example, with one title and then two buttons, a second button that
                        // carries position 2 is reported as 2 - 1 = 1.
                        val positionWithoutTitles = position - titlesCount
                        listener(positionWithoutTitles, item)
                        dialog.dismiss()
                    }
                }
            }
        })
        recyclerView.adapter = adapter
        dialog.setContentView(content)

        // This must come after setContentView, because that is where content gets its sheet
        // container as a parent.
        val behavior = BottomSheetBehavior.from(content.parent as View)
        // Setting the peek height to the content height on show makes the sheet open at its full
        // height instead of collapsed.
        dialog.setOnShowListener { _ -> behavior.peekHeight = content.height }
        dialog.show()

        if (isTablet) {
            dialog.window?.setLayout(context.resources.getDimensionPixelSize(R.dimen.tablet_dialog_width), WindowManager.LayoutParams.MATCH_PARENT)
        }

        adapter.setItems(data)

        return dialog
    }
}
