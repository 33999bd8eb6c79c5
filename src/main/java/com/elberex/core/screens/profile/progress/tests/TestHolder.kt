/*
 * Shows one Test as a material card in the profile progress list and passes taps on the card to
 * the presenter. refreshState turns the test's integer flags into a list of StatusMaterial values
 * and wraps that list in a MaterialDataDs of type TESTS. It then picks a placeholder based on
 * whether the test is being checked, clears the image and hands the data to the
 * MaterialComponentView. The click listener reads actualData when the tap happens, so it sends the
 * id of the Test bound most recently.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.View

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.Test
import com.elberex.screens.android.screen.list.ScreenViewHolder

class TestHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Test, BaseProfileMainPresenter<*, *, *, *, *>>(
        view,
        presenter
    ) {

    private val contentIconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    override fun refreshState(test: Test) {
        val statuses = mutableListOf<StatusMaterial>()
        // At most one of NEW or CHECKED is added, and NEW takes priority, so a test with isNew ==
        // 1 and isChecked == 1 gets only NEW.
        when {
            test.isNew == 1 -> statuses.add(StatusMaterial.NEW)
            test.isChecked == 1 -> statuses.add(StatusMaterial.CHECKED)
        }
        // SUCCESS and ON_CHECKING never appear together. For example, isNew=1, completed=1,
        // isChecking=0 gives [NEW, SUCCESS], while completed=1, isChecking=1 gives only
        // [ON_CHECKING].
        if (test.completed == 1 && test.isChecking == 0) {
            statuses.add(StatusMaterial.SUCCESS)
        }
        if (test.isChecking == 1) {
            statuses.add(StatusMaterial.ON_CHECKING)
        }
        val component = MaterialDataDs(
            test.name,
            "",
            "",
            statuses,
            0,
            0,
            MaterialDataTypeDs.TESTS,
        )
        // A test under checking gets a fixed checking stub, and every other test gets the
        // provider's secondary icon for "tests".
        if (test.isChecking == 1) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setPlaceholder(R.drawable.ic_stub_checking_material_component)
        } else {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setPlaceholder(contentIconProvider.getIconSecondary("tests"))
        }
        itemView.findViewById<MaterialComponentView>(R.id.material_view).setImage(null, true)
        itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(component)
    }

    init {
        itemView.setOnClickListener {
            presenter.onWidgetClick("test", actualData.id, null)
        }
    }
}
