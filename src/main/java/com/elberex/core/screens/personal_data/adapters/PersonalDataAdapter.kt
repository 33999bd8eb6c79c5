/*
 * Drives the personal data form list: section headers and questions come from the expandable base
 * adapter, each question's type string picks a view type and a matching holder, and a map of
 * errors keyed by question id marks fields as invalid. Errors arrive in bulk through setErrors,
 * which replaces the map and redraws everything, or one at a time through setError and
 * removeError, which redraw only the given row. On every bind the error flag is pushed into the
 * holder before the base binding runs. Positions used here index the visible item list, so
 * collapsed groups shift them.
 */
package com.elberex.core.screens.personal_data.adapters

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.screens.personal_data.holders.PersonalDataBaseViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataDateViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataDropDownViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataEmailHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataExpandViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataFileViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataGeneralTextHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataNumberHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataPhoneHolder
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

class PersonalDataAdapter(presenter: PersonalDataPresenter) : ExpandableListAdapter<PersonalDataPresenter, SectionHeader, Question>(presenter) {

    /**
     * View type codes; the holder factory and getItemViewType must use the same values.
     */
    companion object {
        const val TYPE_GROUP = 2
        const val TYPE_GENERAL_TEXT = 3
        const val TYPE_SELECT = 4
        const val TYPE_PHONE = 5
        const val TYPE_EMAIL = 6
        const val TYPE_DATE = 7
        const val TYPE_FILE = 8
        const val TYPE_NUMBER = 9
    }

    /**
     * Keyed by question id; only true is ever stored, so a missing key means the field has no
     * error.
     */
    private val errors = mutableMapOf<Int, Boolean>()
    /**
     * Resolved once from the application assembly and handed to every question holder; the cast
     * throws at construction if the instance is not a DeepLinkHandler.
     */
    private val deepLinkHandler = BaseApp.getApplication().getAssembly().getInstance(DeepLinkHandler::class.java) as DeepLinkHandler

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: PersonalDataPresenter): PersonalDataBaseViewHolder? {
        // Phone, email and number holders reuse the general text layout, and the date holder
        // reuses the dropdown layout. An unknown type yields null.
        return when (type) {
            TYPE_GROUP -> PersonalDataExpandViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_expand_view, parent, false), presenter)
            TYPE_GENERAL_TEXT -> PersonalDataGeneralTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            TYPE_SELECT -> PersonalDataDropDownViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_dropdown, parent, false), presenter, deepLinkHandler)
            TYPE_PHONE -> PersonalDataPhoneHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            TYPE_EMAIL -> PersonalDataEmailHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            TYPE_DATE -> PersonalDataDateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_dropdown, parent, false), presenter, deepLinkHandler)
            TYPE_FILE -> PersonalDataFileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_file, parent, false), presenter, deepLinkHandler)
            TYPE_NUMBER -> PersonalDataNumberHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            else -> null
        }
    }

    /**
     * Headers map to TYPE_GROUP. Questions map by their type string, and any unrecognised string,
     * such as "text", falls back to TYPE_GENERAL_TEXT.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is SectionHeader)
            TYPE_GROUP
        else
            when ((getItem(position) as Question).type) {
                "number" -> TYPE_NUMBER
                "select" -> TYPE_SELECT
                "date" -> TYPE_DATE
                "email" -> TYPE_EMAIL
                "phone" -> TYPE_PHONE
                "file_upload" -> TYPE_FILE
                else -> TYPE_GENERAL_TEXT
            }
    }

    /**
     * Replaces the error set rather than merging into it, so ids missing from the new list lose
     * their flag. A full redraw is used because any row may change.
     */
    fun setErrors(errors:List<SendPersonalDataErrorResponse>) {
        this.errors.clear()
        errors.forEach {
            this.errors[it.id] = true
        }

        notifyDataSetChanged()
    }

    /**
     * The error flag is set before super binds, so the holder's binding can read it. Rows that are
     * not questions, such as headers, look up a null id and resolve to false. Whether a header can
     * expand is applied after the base binding.
     */
    override fun onBindViewHolder(holder: ExpandableViewHolder<PersonalDataPresenter>, position: Int, payloads: List<Any>) {
        (holder as? PersonalDataBaseViewHolder)?.error = errors[(getVisibleItems()[position] as? Question)?.id] ?: false

        super.onBindViewHolder(holder, position, payloads)
        (holder as? PersonalDataExpandViewHolder)?.canExpand(canExpand(position))
    }

    // Refreshes the section header that owns the question at the given position
    fun updateQuestionAndNotifyHeader(adapterPosition: Int) {
        // Handler() binds to the calling thread's looper, so this must run on a looper thread. The
        // header refresh then runs on a later pass instead of inside the current call.
        Handler().post {
            notifyItemChanged(getGroupPositionByQuestionPosition(adapterPosition))
        }
    }

    /**
     * Walks backward to the nearest header. For example, with a header at 0 and questions at 1 to
     * 3, position 3 gives 0. It returns -1 when no header precedes the position, and the position
     * must be below the visible item count.
     */
    fun getGroupPositionByQuestionPosition(adapterPosition: Int): Int {
        for (i in adapterPosition downTo 0) {
            if (getVisibleItems()[i] is SectionHeader) {
                return i
            }
        }
        return -1
    }

    /**
     * Widens the base method to public so outside callers can read the map from headers to their
     * questions.
     */
    public override fun getGroups(): Map<SectionHeader, List<Question>> = super.getGroups()

    /**
     * Each header's visible index is looked up inside the loop because expanding an earlier group
     * inserts its questions and moves later headers down.
     */
    fun expandAll() {
        getGroups().keys.forEach {
            expandGroup(getVisibleItems().indexOf(it))
        }
    }

    /**
     * Only visible items are searched, so this returns a visible index. It returns 0, the top,
     * when no flagged question is found.
     */
    fun findFirstErrorIndex(): Int {
        getVisibleItems().forEachIndexed { index, item ->
            if (item is Question) {
                if (errors.keys.contains(item.id)) {
                    return index
                }
            }
        }

        return 0
    }

    /**
     * Redraws only the given row, so position must be the row that shows this id.
     */
    fun setError(position: Int, id: Int) {
        errors[id] = true
        notifyItemChanged(position)
    }

    /**
     * Removing an id that is absent leaves the map unchanged but still refreshes the row.
     */
    fun removeError(position: Int, id: Int) {
        errors.remove(id)
        notifyItemChanged(position)
    }
}
