/*
 * Click handler for the result dialog's start action. It dismisses the builder's dialog if one
 * exists, then reports the start click to the section's presenter through
 * finalTestPopupStartClick. The user, date, text and flag values passed in are held but not read
 * here.
 */
package com.elberex.learn.screens.sections

import android.view.View
import com.elberex.core.dialogs.TestDialogBuilder

class SectionAndroidViewShowResultDialogInlinedApplyLambda1(private val dialogBuilder: TestDialogBuilder,
                                private val sectionView: SectionAndroidView,
                                private val userId: String?,
                                private val date: String?,
                                private val title: String?,
                                private val description: String?,
                                private val startText: String?,
                                private val detailsText: String?,
                                private val showHint: Boolean,
                                private val showSync: Boolean
) : (View?) -> Unit {

    override fun invoke(view: View?) {
        // The safe call skips dismissal when the builder holds no dialog, and the presenter is
        // still notified.
        dialogBuilder.dialog?.dismiss()
        sectionView.presenter.finalTestPopupStartClick()
    }
}
