/*
 * Tablet view for the KPI dual pane. It supplies the layout and takes its title from the module
 * description registered under "kpi". It uses the left pane's view as its menu and fills a footer
 * with the last update time.
 */
package com.elberex.results.screens.kpi.category.tablet

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter

import android.view.View
import android.widget.TextView

import javax.inject.Inject

class KpiTabletView @Inject constructor(val timeHandler: ElberexTimeHandler) : DualPaneView<KpiTabletPresenter>() {

    /**
     * Resolved lazily from the application assembly on the first title lookup instead of being
     * injected.
     */
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_kpi_tablet;
    }

    override fun getTitle(): String? {
        return moduleDescriptionProvider.getModuleDescription("kpi")?.title
    }

    /**
     * Assumes the owning screen is a DualPaneScreen.
     */
    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> {
        return (screen as DualPaneScreen<*, *, *, *, *>).left.getView()
    }

    /**
     * Reads views through root, so it must only be called once the layout is inflated.
     */
    fun updateFooter(mills: Long) {
        root.findViewById<TextView>(R.id.kpi_update_footer).visibility = View.VISIBLE
        // A value of 0 means no update time is known, so a fixed no-updates text replaces the
        // formatted date. In both cases the footer has already been made visible.
        if (mills == 0L) {
            root.findViewById<TextView>(R.id.kpi_update_footer).setText(R.string.myresults_kpi_no_updates_text)
        } else {
            // The relative date, without the day and in lowercase, is inserted into the updated-at
            // string resource.
            root.findViewById<TextView>(R.id.kpi_update_footer).text = String.format(
                    context.getString(R.string.myresults_kpi_updated_s_at_s_text,
                            timeHandler.getRelativeDateWithoutDay(context, mills).toLowerCase()))
        }
    }

}
