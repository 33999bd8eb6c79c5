/*
 * Shows a MaterialItem (link or PDF) as a row with a numbered title, a state icon and one action
 * button. The menu, details and description views are hidden on every bind. refreshState picks the
 * icon, button style and label from isNew and the type. The button's click handler is set once in
 * init and reads getActualData(). It calls onLinkClick for links and onPdfWatchClick for PDFs. For
 * a PDF, sharing comes from the item's customSettings or, when those are null, from the module's
 * default settings.
 */
package com.elberex.learn.screens.sections.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.getModuleConfiguration
import com.elberex.core.toBoolean
import com.elberex.learn.R
import com.elberex.learn.data.beans.MaterialItem
import com.elberex.learn.data.beans.MaterialType
import com.elberex.learn.screens.sections.SectionPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DocsHolder(view: View, presenter: SectionPresenter) : ScreenViewHolder<Any, SectionPresenter>(view, presenter) {

    val title: TextView = itemView.findViewById(R.id.item_title)
    val stateIcon: ImageView = itemView.findViewById(R.id.item_icon)
    val actionBtn: ElberexButtonView = itemView.findViewById(R.id.btn_action)
    val materialBtn: TextView = itemView.findViewById(R.id.item_menu)
    val detailsBtn: TextView = itemView.findViewById(R.id.btn_details)
    val description: TextView = itemView.findViewById(R.id.item_description)
    /**
     * This keeps the layout's original icon so refreshState can restore it for new items after the
     * passed icon was set.
     */
    private val newStateIcon = stateIcon.drawable

    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    init {
        actionBtn.setOnClickListener {
            val materialItem = getActualData() as MaterialItem
            if (materialItem.type == MaterialType.TYPE_LINK) {
                // If the url or its value is null, nothing is sent; the name may still be null.
                materialItem.url?.value?.also { url -> presenter.onLinkClick(url, materialItem.url?.name) }
            }
            if (materialItem.type == MaterialType.TYPE_PDF) {
                presenter.onPdfWatchClick(
                    materialItem.filePdf,
                    materialItem.filePdf?.name,
                    materialItem.customSettings
                        ?: PdfSettingsBean(presenter.getModuleConfiguration()?.let { configuration ->
                            // Module default settings are re-parsed as PDF settings
                            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                            // A Gson round trip turns the generic defaultSettings into
                            // PdfSettings. With no module configuration, allowPdfSharing is read
                            // from null.
                            parser.gson.fromJson(parser.gson.toJson(configuration.defaultSettings), PdfSettings::class.java)
                        }?.allowPdfSharing.toBoolean())
                )
            }
        }
    }

    override fun refreshState(actualData: Any) {
        val materialItem = actualData as MaterialItem

        // These views are never made visible here.
        materialBtn.visibility = View.GONE
        detailsBtn.visibility = View.GONE
        description.visibility = View.GONE
        // Passed items show the passed icon; new items get back the icon the row was created with.
        if (!materialItem.isNew) {
            stateIcon.setImageDrawable(TintUtils.setDrawableTint(stateIcon.context, R.drawable.material_passed, R.color.secondary))
            actionBtn.setStyle(ElberexButtonView.Style.Outline)
        } else {
            stateIcon.setImageDrawable(newStateIcon)
            actionBtn.setStyle(ElberexButtonView.Style.Filled)
        }
        // The title joins order and title with ". ", e.g. order 3 and "Intro" give "3. Intro".
        title.text = StringBuilder()
            .append(materialItem.order)
            .append(". ")
            .append(materialItem.title)
        // Only PDFs get a read or read-again label from resources; any other type shows
        // customLinkName.
        if (materialItem.type == MaterialType.TYPE_PDF) {
            if (!materialItem.isNew) {
                actionBtn.setText(R.string.learn_course_read_again_button)
            } else {
                actionBtn.setText(R.string.learn_course_read_button)
            }
        } else {
            actionBtn.text = materialItem.customLinkName
        }
    }
}
