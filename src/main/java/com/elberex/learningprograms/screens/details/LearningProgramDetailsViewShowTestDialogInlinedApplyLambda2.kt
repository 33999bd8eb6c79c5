/*
 * Zero-argument action that, when invoked, asks the details view's presenter to open the details
 * of the material test with this id.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.dialogs.TestDialogBuilder

internal class LearningProgramDetailsViewShowTestDialogInlinedApplyLambda2(
        private val thisApply: TestDialogBuilder,
        private val view: LearningProgramDetailsView,
        private val userId: String?,
        private val date: String?,
        private val title: String?,
        private val description: String?,
        private val threshold: String?,
        private val startText: String?,
        private val id: Int,
        private val materialName: String?,
        private val detailsText: String?,
        private val showHint: Boolean,
        private val showSync: Boolean,
        private val attempts: Int?
) : () -> Unit {

    /**
     * Reads only view and id, always passing true as the second argument; the presenter is taken
     * from view at call time.
     */
    override fun invoke() {
        view.presenter.onMaterialTestDetailsClick(id, true)
    }
}
