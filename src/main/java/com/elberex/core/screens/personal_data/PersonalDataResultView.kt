/*
 * Thanks screen layout shown after a successful submission. Both the toolbar navigation icon and
 * the main button call the presenter's close action.
 */
package com.elberex.core.screens.personal_data

import android.view.View
import com.elberex.core.R
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexToolbar

class PersonalDataResultView : CommonPersonalDataView<PersonalDataResultPresenter>() {

    override fun getLayoutId() = R.layout.screen_personal_data_thanks

    /**
     * Marks the screen as transparent.
     */
    override fun isTransparent() = true

    override fun bindView(view: View) {
        view.findViewById<ElberexToolbar>(R.id.custom_toolbar).setNavigationOnClickListener { presenter.onCloseClick() }
        view.findViewById<ElberexToolbar>(R.id.custom_toolbar).setTitle(R.string.common_form_screen_title_text)

        view.findViewById<ElberexButton>(R.id.button).setOnClickListener { presenter.onCloseClick() }
    }
}
