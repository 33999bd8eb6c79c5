/*
 * Android list view for attestation items. It renders them through a materials adapter that is
 * handed the presenter, whose click handler routes to details. setItems replaces the adapter's
 * items and stops the refresh indicator.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.attestation.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.screens.android.screen.list.AndroidListView

open class AttestationListView : AndroidListView<AttestationListPresenter, ComponentAdapter>() {

    /**
     * The presenter is passed as the adapter's argument, and it implements
     * OnComponentClickListener.
     */
    override fun createAdapter(): LearningProgramMaterialsAdapter {
        return LearningProgramMaterialsAdapter(presenter)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_attestation_main
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_empty_no_data
    }

    fun setItems(items: List<ComponentData>) {
        // Safe call, because the layout may have no refresh layout.
        this.refreshLayout?.setRefreshing(false)
        adapter.setItems(items)
    }

    /**
     * Enables swipe handling for this list.
     */
    override fun isSwipeEnabled(): Boolean {
        return true
    }
}
