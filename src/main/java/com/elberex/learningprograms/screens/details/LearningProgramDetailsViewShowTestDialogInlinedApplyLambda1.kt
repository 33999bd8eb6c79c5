/*
 * Zero-argument action that, when invoked, asks the details view's presenter to start the material
 * test given by id and materialName.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.dialogs.TestDialogBuilder

internal class LearningProgramDetailsViewShowTestDialogInlinedApplyLambda1(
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
     * Reads only view, id and materialName; the presenter is taken from view at call time, not
     * when this object is built.
     */
    override fun invoke() {
        view.presenter.onMaterialTestStartClick(id, materialName)
    }
}
