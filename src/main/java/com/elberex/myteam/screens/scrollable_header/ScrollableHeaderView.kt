/*
 * Base list screen that shows a TeamDetailsView header above a grouped list and fills that header
 * from HeaderData. The header's visibility is driven from several places: bindView hides it,
 * onEmpty and onNotEmpty hide or show it as the list changes, and setHeaderData hides it for null
 * data and otherwise fills it and shows it. Subclasses supply the left and right header parts; the
 * centre part and the material-type placeholder are decided here. List content reaches the adapter
 * through setData as a map of groups to items. The icon provider is fetched from the application's
 * assembly when an instance is created.
 */
package com.elberex.myteam.screens.scrollable_header

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.view.adapters.header_expandable.HeaderableAdapter
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.screens.ScrollableHeaderViewInterface
import com.elberex.myteam.widgets.PartDescription
import com.elberex.myteam.widgets.TeamDetailsView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter

/**
 * A must be both a ListAdapter and a HeaderableAdapter<H, C, I>, which lets setData cast the
 * adapter to the headerable interface.
 */
abstract class ScrollableHeaderView<H, A, P, C, I> : ElberexListView<P, A>(), ScrollableHeaderViewInterface<P, C, I>
where A : ListAdapter<*, *, *>, A : HeaderableAdapter<H, C, I>, P : ListPresenter<*, *, *, *> {

    private val contentIconProvider: ContentIconProvider
    /**
     * Runs at construction, so the application and its assembly must be ready before any subclass
     * instance is created.
     */
    init {
        val application = (BaseApp.getApplication())
        contentIconProvider = application.assembly.getInstance(ContentIconProvider::class.java)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The header stays hidden until onNotEmpty runs or setHeaderData gets non-null data.
        headerView.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.screen_scrollable_header

    override fun onEmpty() {
        super.onEmpty()
        headerView.visibility = View.GONE
    }

    override fun useFixedSize(): Boolean = true

    override fun onNotEmpty() {
        super.onNotEmpty()
        headerView.visibility = View.VISIBLE
    }

    /**
     * When headerData is null, the method only hides the header and returns. None of the parts,
     * the title or the date are cleared.
     */
    override fun setHeaderData(headerData: HeaderData?, materialType: String) {
        if (headerData == null) {
            headerView.visibility = View.GONE
            return
        }

        // interviews, events and tests take the provider's secondary icon for that type string,
        // and trainings and learning_programs share a fixed stub drawable. Any other string leaves
        // the placeholder as it was.
        when (materialType) {
            "interviews" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(context, contentIconProvider.getIconSecondary(materialType)))
            "events" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(context, contentIconProvider.getIconSecondary(materialType)))
            "tests" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(context, contentIconProvider.getIconSecondary(materialType)))
            "trainings" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component))
            "learning_programs" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component))
        }
        // Image visibility depends only on attr being present. isShowingImage separately decides
        // between the real icon and an empty image.
        if (headerData.attr == null) {
            headerView.hideImage()
        } else {
            headerView.showImage()
        }
        if (headerData.isShowingImage) {
            headerView.setIcon(headerData.image)
        } else {
            // The centre time part is set only when no image is shown. Otherwise it keeps whatever
            // it held before.
            headerView.setEmptyImage()
            headerView.setPart(TeamDetailsView.Part.CENTER, centerPartDescription(headerData))
        }

        headerView.setPart(TeamDetailsView.Part.RIGHT, rightPartDescription(headerData))
        headerView.setPart(TeamDetailsView.Part.LEFT, leftPartDescription(headerData, materialType))

        headerView.setTitle(headerData.name)

        if (headerData.date != null) {
            headerView.showDate(headerData.date!!)
        } else {
            headerView.hideDate()
        }

        headerView.visibility = View.VISIBLE

        // setDeadline is skipped when deadline is null, and nothing here hides a deadline set
        // earlier.
        headerData.deadline?.apply { headerView.setDeadline(this) }
    }

    /**
     * The header goes to the adapter as null because it is drawn by headerView rather than as an
     * adapter item. Stopping the refresh indicator marks the data load as done.
     */
    override fun setData(map: Map<C, List<I>>) {
        (adapter as HeaderableAdapter<H?, C, I>).setData(null, map)
        refreshLayout?.isRefreshing = false
    }

    fun hideAttempts() {
        headerView.hideRight()
    }

    fun hideScores() {
        headerView.hideLeft()
    }

    fun showMaterialDate(date: String) {
        headerView.showMaterialDate(date)
    }

    /**
     * Builds the centre part from headerData.center, labelled with the myteam time string.
     */
    private fun centerPartDescription(headerData: HeaderData) = PartDescription(
            headerData.center,
            context.getString(R.string.myteam_time_text),
            0
    )

    protected abstract fun leftPartDescription(headerData: HeaderData, materialType: String): PartDescription
    protected abstract fun rightPartDescription(headerData: HeaderData): PartDescription

    /**
     * Looked up lazily from root, so the first access must come after the layout is bound.
     * bindView meets this by calling super.bindView first.
     */
    private val headerView: TeamDetailsView by lazy {
        root.findViewById<TeamDetailsView>(R.id.scrollable_header)
    }

    private var scrollOffset: Int = 0
}
