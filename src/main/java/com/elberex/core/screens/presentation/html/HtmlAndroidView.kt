/*
 * HTML presentation view whose title falls back to a localized interactive presentation label when
 * no title is given.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.R
import com.elberex.core.screens.presentation.PresentationAndroidView
import com.elberex.core.string

class HtmlAndroidView : PresentationAndroidView<HtmlAndroidView, HtmlPresenter>() {
	override fun setTitle(title: String?) {
		if (title == null) super.setTitle(context.string(R.string.learn_course_interactive_presentation_text))
		else super.setTitle(title)
	}
}
