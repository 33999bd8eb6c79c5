/*
 * Shows a section's mixed list of items, choosing a view holder from each item's runtime class.
 * getItemViewType maps the class to a type constant, and onCreateViewHolder maps that constant to
 * a holder and layout. Assigning items replaces the whole list and redraws every row.
 */
package com.elberex.learn.screens.sections

import android.view.ViewGroup
import com.elberex.core.data.Certificate
import com.elberex.learn.R
import com.elberex.learn.data.beans.CategoryItem
import com.elberex.learn.data.beans.FintestItem
import com.elberex.learn.data.beans.MaterialItem
import com.elberex.learn.data.beans.PresentationItem
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.learn.screens.sections.holders.CategoryHolder
import com.elberex.learn.screens.sections.holders.CertificateHolder
import com.elberex.learn.screens.sections.holders.DocsHolder
import com.elberex.learn.screens.sections.holders.FintestHolder
import com.elberex.learn.screens.sections.holders.PresentationHolder
import com.elberex.learn.screens.sections.holders.VideoHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SectionAdapter(presenter: SectionPresenter) : ListAdapter<SectionPresenter, Any, ScreenViewHolder<Any, SectionPresenter>>(presenter) {

    /**
     * getItemViewType and onCreateViewHolder share these constants, so the two must keep agreeing.
     * The value 4 is not used.
     */
    companion object {
        const val TYPE_MATERIAL = 0
        const val TYPE_CATEGORY = 1
        const val TYPE_VIDEO = 2
        const val TYPE_FINTEST = 3
        const val TYPE_PRESENTATION = 5
        const val TYPE_CERTIFICATE = 6

    }

    /**
     * The adapter owns this list. The items getter hands back this same instance.
     */
    private val itemList = mutableListOf<Any>()

    override fun getItem(position: Int): Any = itemList[position]

    override fun getItemCount(): Int = itemList.size

    /**
     * Materials, videos, fintests and presentations share the item_pdf_holder layout but use
     * different holder classes. An unknown type returns null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: SectionPresenter): ScreenViewHolder<Any, SectionPresenter>? {
        return when (type) {
            TYPE_MATERIAL -> DocsHolder(inflateView(parent, R.layout.item_pdf_holder), presenter)
            TYPE_CATEGORY -> CategoryHolder(inflateView(parent, R.layout.item_category), presenter)
            TYPE_VIDEO -> VideoHolder(inflateView(parent, R.layout.item_pdf_holder), presenter)
            TYPE_FINTEST -> FintestHolder(inflateView(parent, R.layout.item_pdf_holder), presenter)
            TYPE_PRESENTATION -> PresentationHolder(inflateView(parent, R.layout.item_pdf_holder), presenter)
            TYPE_CERTIFICATE -> CertificateHolder(inflateView(parent, R.layout.item_certificate_holder), presenter)
            else -> null
        }
    }

    var items: List<Any>
        get() = itemList
        set(value) {
            // Copies the elements, so later changes to the passed list do not reach the adapter.
            // notifyDataSetChanged then rebinds all rows.
            itemList.clear()
            itemList.addAll(value)
            notifyDataSetChanged()
        }


    /**
     * For example, a SectionItem maps to TYPE_VIDEO (2) and gets a VideoHolder. Any other class
     * falls back to the superclass's type, which gets a holder only if it equals one of the
     * constants.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return when (item) {
            is MaterialItem -> TYPE_MATERIAL
            is CategoryItem -> TYPE_CATEGORY
            is SectionItem -> TYPE_VIDEO
            is FintestItem -> TYPE_FINTEST
            is PresentationItem -> TYPE_PRESENTATION
            is Certificate -> TYPE_CERTIFICATE
            else -> super.getItemViewType(position)
        }
    }

}
