/*
 * Shows one of several stub messages inside the single screen_stub layout, one method per case.
 * Each show method looks up the title, description and action views in root again, sets both
 * texts, and then either hides the action button or shows it with a label and a click handler that
 * calls back into the presenter. The same three views are reused by every method, so each one sets
 * the button's visibility itself and does not depend on which stub was shown before.
 */
package com.elberex.tasks.screens.stub

import android.view.View
import android.widget.TextView

import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.tasks.R

class StubView : AndroidView<StubPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_stub

    override fun getTitle(): String = context.getString(R.string.tasks_section_title)

    /**
     * Nothing is cached here, because the show methods find their views on each call.
     */
    override fun bindView(view: View) {}

    /**
     * Hides the action explicitly, since an earlier stub may have left it visible with a handler.
     */
    fun showNoAccessStub() {
        root.apply {
            findViewById<TextView>(R.id.title_text).text = this@StubView.context.getString(R.string.common_section_unavailable_stub_title)
            findViewById<TextView>(R.id.description_text).text = this@StubView.context.getString(R.string.common_error_empty_module_text)
            findViewById<ElberexButtonView>(R.id.action).visibility = View.GONE
        }
    }

    /**
     * Shares its description with the review-pending stub; only the title and the button differ.
     */
    fun showPersonalDataFillingStub() {
        root.apply {
            findViewById<TextView>(R.id.title_text).text = this@StubView.context.getString(R.string.tasks_complete_form_stub_title)
            findViewById<TextView>(R.id.description_text).text = this@StubView.context.getString(R.string.tasks_form_not_reviewed_stub_hint)
            findViewById<ElberexButtonView>(R.id.action).run {
                visibility = View.VISIBLE
                text = this@StubView.context.getString(R.string.profile_personal_data_fill_in_button_text)
                // Tapping the button leaves navigation to the presenter, which opens the profile.
                setOnClickListener { presenter.openProfile() }
            }
        }
    }

    fun showPersonalDataCheckStub() {
        root.apply {
            findViewById<TextView>(R.id.title_text).text = this@StubView.context.getString(R.string.tasks_form_not_reviewed_stub_title)
            findViewById<TextView>(R.id.description_text).text = this@StubView.context.getString(R.string.tasks_form_not_reviewed_stub_hint)
            findViewById<ElberexButtonView>(R.id.action).visibility = View.GONE
        }
    }

    /**
     * Same layout as the fill-in stub, but with the "again" title and button text.
     */
    fun showPersonalDataRejectStub() {
        root.apply {
            findViewById<TextView>(R.id.title_text).text = this@StubView.context.getString(R.string.tasks_complete_form_again_stub_title)
            findViewById<TextView>(R.id.description_text).text = this@StubView.context.getString(R.string.tasks_form_not_reviewed_stub_hint)
            findViewById<ElberexButtonView>(R.id.action).run {
                visibility = View.VISIBLE
                text = this@StubView.context.getString(R.string.profile_personal_data_fill_in_again_button_text)
                setOnClickListener { presenter.openProfile() }
            }
        }
    }

    /**
     * The description comes from the caller, not from a resource. The support button depends on
     * presenter.isAvailableSupport() as it stands at the moment of the call.
     */
    fun showPersonalDataBlockedStub(description: String) {
        root.apply {
            findViewById<TextView>(R.id.title_text).text = this@StubView.context.getString(R.string.tasks_form_blocked_stub_title)
            findViewById<TextView>(R.id.description_text).text = description
            if (presenter.isAvailableSupport()) {
                findViewById<ElberexButtonView>(R.id.action).run {
                    visibility = View.VISIBLE
                    text = this@StubView.context.getString(R.string.common_support_title)
                    setOnClickListener { presenter.openSupport() }
                }
            } else {
                // Hiding the button here stops a support button or profile button from an earlier
                // stub staying on screen.
                findViewById<ElberexButtonView>(R.id.action).visibility = View.GONE
            }
        }
    }

}
