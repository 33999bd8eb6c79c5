/*
 * Reuses the certification question view and its layout to show final test answers in answer mode,
 * with a back arrow in the toolbar.
 */
package com.elberex.learn.screens.final_test.answers

import android.view.View
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learn.R

import javax.inject.Inject

class FinalTestAnswersAndroidView @Inject constructor(imageHelper: ImageHelper) : CertificationAndroidView<FinalTestAnswersPresenter>(imageHelper)
{
    override fun getLayoutId(): Int {
        return R.layout.screen_certification
    }
    override fun bindView(view: View)
    {
        super.bindView(view)
        // Passing true switches the shared certification view into showing answers after the base
        // binding has run.
        showAnswers(true)
        setToolbarIconResource(R.drawable.ic_arrow_back)
    }
}
