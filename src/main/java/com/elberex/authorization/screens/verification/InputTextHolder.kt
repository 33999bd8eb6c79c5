/*
 * Binds one text-input row of the verification list to a ComponentData. refreshState sets up the
 * ElberexEditText from the components in the data map: keyboard, text, hint, error, accessory and
 * a one-shot hide. Two listeners set in init report back through the OnComponentClickListener. A
 * text change writes the new text into the UserInputComponent of actualData and sends "update",
 * and a tap sends "click". Both listeners read actualData when the event fires, so they do nothing
 * while the holder has no data.
 */
package com.elberex.authorization.screens.verification

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.dropDown
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class InputTextHolder(
    view: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val inputField = view.findViewById<ElberexEditText>(R.id.input_field)
    /**
     * Wraps the same field; refreshState calls its hidePassword only when the data carries
     * IsHidedComponent.
     */
    private val hidePasswordOnEmptyListener = HidePasswordOnEmptyListener(inputField)

    init {
        inputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // setText in refreshState also lands here, so every refresh stores the text again and
            // sends an "update" of its own.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                actualData?.also {
                    val inputHolder =
                        it.data[UserInputComponent::class.java] as? UserInputComponent
                    // If the data has no UserInputComponent, nothing is stored, but "update" is
                    // still sent.
                    inputHolder?.input = s.toString()
                    clickListener.onComponentClick(it, "update")
                }

            }
        })
        inputField.setOnClickListener {
            actualData?.apply {
                clickListener.onComponentClick(this, "click")
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        inputField.isFocusable = true
        // The categories "phone" and "code" both get a numeric keyboard. Any other or missing
        // category gets plain text.
        if ((actualData.data[CategoryComponent::class.java] as? CategoryComponent)?.category == "phone") {
            inputField.inputType = InputType.TYPE_CLASS_NUMBER
        } else if ((actualData.data[CategoryComponent::class.java] as? CategoryComponent)?.category == "code") {
            inputField.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            inputField.inputType = InputType.TYPE_CLASS_TEXT
        }
        inputField.setText((actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input)
        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.also {
            inputField.setHint(it)
        }
        // Activated state follows whether the data holds IsErrorComponent, so the field's look can
        // switch with each refresh.
        inputField.isActivated = actualData.contains(IsErrorComponent)
        (actualData.data[InfoComponent::class.java] as? InfoComponent)?.info?.also {
            inputField.setError(it)
            inputField.showError()
        }
        inputField.isLongClickable = true
        inputField.writeOnly()
        val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
        // Picks at most one accessory. A missing or unknown type adds none.
        when (type) {
            "password" -> inputField.passwordToggle()
            "clearable" -> inputField.clearable()
            "dropdown" -> {
                inputField.dropDown()
            }
        }
        if (actualData.contains(IsHidedComponent)) {
            hidePasswordOnEmptyListener.hidePassword()
            // Drops the flag after use, so later refreshes of the same data do not hide the
            // password again.
            actualData -= IsHidedComponent
        }
    }
}
