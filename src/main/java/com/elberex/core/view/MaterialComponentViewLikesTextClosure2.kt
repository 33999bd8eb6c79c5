package com.elberex.core.view

import android.widget.TextView
import com.elberex.core.R

/**
 * Resolves the likes text view on each call.
 */
internal class MaterialComponentViewLikesTextClosure2(private val view: MaterialComponentView) : () -> TextView {

    override fun invoke(): TextView = view.findViewById(R.id.likes_text)
}
