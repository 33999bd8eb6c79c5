/*
 * Collects Android view and context helpers: setting a drawable background, inflating a layout
 * without attaching it, density-based dp conversion, and setting up an ElberexEditText as
 * clearable, password or drop-down input. Each ElberexEditText helper installs a right-side
 * drawable through the edit text's own setters. The clearable and password helpers also install a
 * right-side click action. A string helper compares dotted numeric version strings part by part.
 */
package com.elberex.commonresources

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.elberex_edit_text.ClearTextClickAction
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HideActionOnEmptyInputListener
import com.elberex.commonresources.views.elberex_edit_text.TogglePasswordClickAction

fun View.background(@DrawableRes res: Int) {
    background = ContextCompat.getDrawable(context, res)
}

/**
 * Passes this group as the parent so the layout root gets its layout params, but attachToRoot is
 * false, so the caller must add the returned view itself.
 */
fun ViewGroup.inflate(@LayoutRes res: Int): View {
    return LayoutInflater.from(context).inflate(res, this, false)
}

/**
 * Runs callback only when the receiver is null; it returns Unit, so it cannot supply a fallback
 * value.
 */
inline fun <T> T?.ifNull(callback: () -> Unit) {
    if (this == null) callback()
}

fun Context.dp(dp: Float) = resources.displayMetrics.density * dp

/**
 * Truncates toward zero: with density 2.625, dp(3) computes 7.875 and returns 7.
 */
fun Context.dp(dp: Int) = (resources.displayMetrics.density * dp).toInt()

fun View.dp(value: Float) =
    (context.resources.displayMetrics.density * value).toInt()

fun ElberexEditText.clearable() {
    addTextChangedListener(HideActionOnEmptyInputListener(this))
    setDrawableRight(ContextCompat.getDrawable(context, R.drawable.ic_cancel))
    setActionRight(ClearTextClickAction())
}

fun ElberexEditText.passwordToggle() {
    // ORs in the password variation, so input type bits that are already set are kept.
    inputType = inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
    setDrawableRightTint(ContextCompat.getColorStateList(context, R.color.sl_eye_color))
    setDrawableRight(ContextCompat.getDrawable(context, R.drawable.selector_eye))
    setActionRight(TogglePasswordClickAction())

    isSelected = false
}

fun ElberexEditText.dropDown() {
    readOnly()
    isLongClickable = false

    setDrawableRight(ContextCompat.getDrawable(context, R.drawable.ic_dropdown))
}

/**
 * Returns true only when this version is strictly greater, so equal versions give false. For
 * example, "1.2" vs "1.10" compares 2 with 10 at index 1 and returns false, and "1.2" vs "1.2.0"
 * pads to [1,2,0] and returns false. A non-numeric part makes toInt throw NumberFormatException.
 */
fun String.versionMoreThen(other: String): Boolean {
    val parts = this.split(".").map { it.toInt() }.toMutableList()
    val otherParts = other.split(".").map { it.toInt() }.toMutableList()
    val maxSize = maxOf(parts.size, otherParts.size)

    // Pad the shorter version with zeros so both have the same number of parts
    if (maxSize > parts.size) {
        parts.also {
            for (i in 0 until maxSize - it.size) {
                it.add(0)
            }
        }
    }

    if (maxSize > otherParts.size) {
        otherParts.also {
            for (i in 0 until maxSize - it.size) {
                it.add(0)
            }
        }
    }

    // The first differing part decides the result; later parts are not compared.
    parts.forEachIndexed { index, value ->
        val difference = value - otherParts[index]
        if (difference != 0) return value > otherParts[index]
    }

    return false
}
