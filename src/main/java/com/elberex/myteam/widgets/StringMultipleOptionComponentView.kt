/*
 * Shows one text option from a ComponentData: the StringMultipleOptionComponent text becomes the
 * button label, and the presence of IsSelectedComponent checks it.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.StringMultipleOptionComponent
import com.elberex.myteam.R

/**
 * A text answer option of a question the employee answered with several options, marked when it
 * is one of them. The mark only shows the answer; it cannot be changed here.
 */
class StringMultipleOptionComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var option: CompoundButton

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Found after inflation; setData must not run before this.
        option = findViewById(R.id.option_button)
    }

    fun setData(data: ComponentData) {
        // A missing component gives an empty label instead of the previous option's text.
        option.text = data.get(StringMultipleOptionComponent::class.java)?.option ?: ""
        // Set on every bind, so a reused view never keeps an earlier mark.
        option.isChecked = data.contains(IsSelectedComponent)
    }
}
