/*
 * Renders the not-available message as a transparent bottom sheet whose layout depends on whether
 * it was opened from a material or from downloading. Child views are looked up lazily from root,
 * and the presenter fills them through one of four init methods. Each of these sets the icon and
 * texts and decides which buttons show and what they call. fadeIn shows a placeholder over the
 * hidden content and expands the sheet, and fadeOut reveals the content again.
 */
package com.elberex.learningprograms.screens.material_not_available

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MaterialNotAvailableView : BottomSheetView<MaterialNotAvailablePresenter>() {

    /**
     * Fetched from the assembly, separately from the stringProvider injected into the presenter.
     */
    private val stringProvider: LearningProgramStringProvider =
        BaseApp.getApplication().getAssembly()
            .getInstance(LearningProgramStringProvider::class.java)

    /**
     * Each lookup runs on first access and is then cached, so root must exist by then.
     */
    private val container by lazy { root.findViewById<View>(R.id.container) }
    private val icon by lazy { root.findViewById<ImageView>(R.id.icon) }
    private val titleText by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitleText by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val commonButton by lazy { root.findViewById<ElberexButtonView>(R.id.common_button) }

    // Not every layout variant contains the download button
    private val downloadButton: TextView? by lazy { root.findViewById<TextView>(R.id.download_button) }
    private val placeholder by lazy { root.findViewById<View>(R.id.placeholder) }

    override fun getLayoutId(): Int {
        return if (presenter.arguments.fromMaterial) {
            R.layout.screen_material_tap_not_available
        } else {
            R.layout.screen_material_download_not_available
        }
    }

    override fun bindView(view: View) {
        // Only the head is hidden here, because the buttons get their listeners in the init
        // methods.
        hideHead()
    }

    override fun fadeIn(view: View?) {
        container.visibility = View.INVISIBLE
        placeholder.visibility = View.VISIBLE
        // The sheet is expanded explicitly while the placeholder is showing; isAutoExpandable
        // below returns false.
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun fadeOut(view: View?) {
        // Neither view is GONE, so the sheet keeps the space of both while they swap.
        container.visibility = View.VISIBLE
        placeholder.visibility = View.INVISIBLE
    }

    override fun isTransparent(): Boolean {
        return true
    }

    override fun isAutoExpandable(): Boolean {
        return false
    }

    /**
     * An update exists for a tapped material, so the main button calls onUpdateClick and the
     * download button, if present, is gone.
     */
    fun initUpdateAvailableFields() {
        icon.setImageDrawable(
            TintUtils.setDrawableTint(
                icon.context, R.drawable.ic_update, R.color.secondary
            )
        )
        titleText.setText(stringProvider.getUpdateAppText())
        subtitleText.setText(stringProvider.getMaterialWillBeAvailableInNewVersionText())
        commonButton.setText(stringProvider.getUpdateText())
        commonButton.setOnClickListener { presenter.onUpdateClick() }
        downloadButton?.visibility = View.GONE
    }

    /**
     * No update is available, so the main button only closes the sheet through presenter.back. The
     * presenter also uses this state when offline or when the check fails, so in the download
     * layout no download button is offered then.
     */
    fun initUpdateNotAvailableFields() {
        icon.setImageDrawable(
            TintUtils.setDrawableTint(
                context, R.drawable.ic_feature, R.color.secondary
            )
        )
        titleText.setText(stringProvider.getMaterialWillBeAvailableInNextVersionsText())
        // The subtitle is only hidden here; the other init methods set its text but never make it
        // visible again.
        subtitleText.visibility = View.GONE
        commonButton.setText(stringProvider.getConfirmText())
        commonButton.setOnClickListener { presenter.back() }
        downloadButton?.visibility = View.GONE
    }

    /**
     * An update exists while downloading, so the user can either update or tap the download
     * button, which calls onDownloadClick.
     */
    fun initUpdateAvailableOnDownloadMaterialsFields() {
        icon.setImageDrawable(
            TintUtils.setDrawableTint(
                icon.context, R.drawable.ic_update, R.color.secondary
            )
        )
        titleText.setText(stringProvider.getUpdateAppText())
        subtitleText.setText(stringProvider.getNotAllMaterialAvailableInCurrentVersion())
        commonButton.setText(stringProvider.getUpdateText())
        commonButton.setOnClickListener { presenter.onUpdateClick() }
        downloadButton?.visibility = View.VISIBLE
        downloadButton?.setText(stringProvider.getDownloadAvailableMaterialsText())
        downloadButton?.setOnClickListener { presenter.onDownloadClick() }
    }

    /**
     * No update is available while downloading, so the main button is hidden and the download
     * button is the only action.
     */
    fun initUpdateNotAvailableOnDownloadMaterialsFields() {
        icon.setImageDrawable(
            TintUtils.setDrawableTint(
                icon.context, R.drawable.ic_exclamation_in_circle, R.color.secondary
            )
        )
        titleText.setText(stringProvider.getSomeMaterialsNotAvailableText())
        subtitleText.setText(stringProvider.getFixInNearTimeText())
        commonButton.visibility = View.GONE
        downloadButton?.visibility = View.VISIBLE
        downloadButton?.setText(stringProvider.getDownloadAvailableMaterialsText())
        downloadButton?.setOnClickListener { presenter.onDownloadClick() }
    }
}
