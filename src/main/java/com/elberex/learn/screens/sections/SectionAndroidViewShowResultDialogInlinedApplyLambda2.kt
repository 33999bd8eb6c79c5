/*
 * Callback for the result dialog's details action. It forwards the click to the section's
 * presenter through finalTestDetailsClick, and unlike the start handler it does not dismiss the
 * dialog itself. The builder, user, text and flag values passed in are held but not read here.
 */
package com.elberex.learn.screens.sections

import com.elberex.core.dialogs.TestDialogBuilder

class SectionAndroidViewShowResultDialogInlinedApplyLambda2(private val dialogBuilder: TestDialogBuilder,
                                  private val sectionView: SectionAndroidView,
                                  private val userId: String?,
                                  private val date: String?,
                                  private val title: String?,
                                  private val description: String?,
                                  private val startText: String?,
                                  private val detailsText: String?,
                                  private val showHint: Boolean,
                                  private val showSync: Boolean) : () -> Unit {

    override fun invoke() {
        sectionView.presenter.finalTestDetailsClick()
    }
}
