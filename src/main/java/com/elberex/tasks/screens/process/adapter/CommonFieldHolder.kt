/*
 * Gives field view holders two shared helpers built on the holder's current component data: one
 * drops the error marker and redraws, and the other builds the field label. The label is the title
 * text, with a colored asterisk appended when the data holds an IsRequiredComponent. Subclasses
 * decide where the label is shown and when to clear errors, and they may override clearError.
 */
package com.elberex.tasks.screens.process.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

abstract class CommonFieldHolder(view: View) : ComponentHolder(view) {

    /**
     * Redraws only when an error marker is present, so calling this on a field without an error
     * triggers no refresh.
     */
    open fun clearError() {
        if (actualData.contains(IsErrorComponent)) {
            actualData -= IsErrorComponent
            refreshState(actualData)
        }
    }

    fun getTitle(): SpannableStringBuilder {
        val titleComponent: TitleComponent? = actualData.data[TitleComponent::class.java] as? TitleComponent
        // A missing TitleComponent gives an empty title, and the asterisk can then appear alone.
        val spannableStringBuilder = SpannableStringBuilder(titleComponent?.title ?: "")
        val isRequiredComponent = actualData.data[IsRequiredComponent::class.java] as? IsRequiredComponent
        if (isRequiredComponent != null) {
            // Required fields get a red asterisk after a non-breaking space
            spannableStringBuilder.append("\u00A0*")
            val color = ContextCompat.getColor(itemView.context, R.color.wrong)
            spannableStringBuilder.setSpan(
                    ForegroundColorSpan(color),
                    spannableStringBuilder.length - 1,
                    spannableStringBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }

}
