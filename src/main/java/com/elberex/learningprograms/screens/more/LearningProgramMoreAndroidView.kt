/*
 * Shows learning programs as a grid of cards and passes menu taps, filter choices and scroll
 * events back to LearningProgramMorePresenter. The presenter feeds data in through setUpListData
 * and gives feedback through the connection-error, filter-icon and favorite methods. The base list
 * view calls onEmpty and onNotEmpty to swap the list for the empty view. prepareMenu must run
 * before the filter icon can change, because it captures the filter menu item. The injected tablet
 * flag sets the column count and is also handed to the adapter.
 */
package com.elberex.learningprograms.screens.more

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.tint
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.main.ProgramsFilterDialog
import com.elberex.screens.android.screen.list.AndroidListView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

class LearningProgramMoreAndroidView @Inject
private constructor(
  @param:IsTablet private val isTablet: Boolean
) : AndroidListView<LearningProgramMorePresenter, MoreGridAdapter<LearningProgramMorePresenter>>(),
  HorizontalScrollListener.ScrollEventListener {

  override fun getEmptyViewLayoutId(): Int = R.layout.layout_empty_nothing_here
  override fun isSwipeEnabled() = true

  override fun getMenuResourceId(): Int =
    R.menu.menu_lp_more

  override fun getLayoutId(): Int =
    R.layout.screen_card_ds_list

  override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
    when (menuItem.itemId) {
      // The filter action is consumed here (returns true) and handed to the presenter, while any
      // other item falls back to the base handling.
      R.id.program_filter -> {
        presenter.onFilterClick()
        true
      }
      else -> super.onMenuItemSelected(menuItem)
    }

  private var filterItem: MenuItem? = null
  private var menu: Menu? = null

  // Keeps the filter item so setFilterActivated and setFilterDefault can swap its icon later;
  // until this runs, both do nothing.
  override fun prepareMenu(menu: Menu) {
    this.menu = menu
    filterItem = menu.findItem(R.id.program_filter)
    super.prepareMenu(menu)
  }

  override fun createAdapter(): MoreGridAdapter<LearningProgramMorePresenter> {
    return MoreGridAdapter(presenter, this, isTablet)
  }

  // Refresh is switched off when a scroll starts and back on when it finishes, so the two gestures
  // do not compete.
  override fun onStartScrolling() {
    disableRefresh()
  }

  override fun onFinishScroll() {
    enableRefresh()
  }

  override fun createLayoutManager(): RecyclerView.LayoutManager {
    val gridCount = if (isTablet) 3 else 1
    val manager = GridLayoutManager(context, gridCount)
    // Items of view type 1 take a single cell, all others span the full row
    manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
      // On a tablet gridCount is 3, so a type-1 item returns 1 and three of them fit per row,
      // while any other type returns 3. On a phone both cases fill the single column.
      override fun getSpanSize(pos: Int): Int {
        return if (adapter.getItemViewType(pos) != 1) {
          gridCount
        } else {
          1
        }
      }
    })
    return manager
  }

  fun setUpListData(trainings: List<ComponentData>) {
    adapter.set(trainings)
  }

  // emptyView may be null, so only the list's visibility is certain to change.
  override fun onEmpty() {
    list.visibility = View.GONE
    this.emptyView?.let { it.visibility = View.VISIBLE }
  }

  override fun onNotEmpty() {
    list.visibility = View.VISIBLE
    this.emptyView?.let { it.visibility = View.GONE }
  }

  fun showConnectionError() {
    Notifier.notify(
      root,
      com.elberex.learning_programs.R.string.common_internet_connect_error_alert_text,
      Notifier.Length.LONG
    )
  }

  // selected sets the dialog's starting choices. On confirm, the seven flags at indexes 0 to 6 are
  // each forwarded by index before onFilterApplied, so the result array needs at least seven
  // entries.
  fun showFilterDialog(selected: BooleanArray) {
    val dialog = ProgramsFilterDialog(context)
    dialog.show(selected) {
      presenter.onSelect(0, it[0])
      presenter.onSelect(1, it[1])
      presenter.onSelect(2, it[2])
      presenter.onSelect(3, it[3])
      presenter.onSelect(4, it[4])
      presenter.onSelect(5, it[5])
      presenter.onSelect(6, it[6])
      presenter.onFilterApplied()
    }
  }

  fun setFilterActivated() {
    filterItem?.let {
      // The badge layout is inflated without a parent and rendered to an image, which becomes the
      // filter icon to mark an active filter.
      val view = View.inflate(context, com.elberex.learning_programs.R.layout.item_filter_badge, null)
      it.icon = ViewUtils.convertLayoutToImage(context, view)
    }
  }

  fun setFilterDefault() {
    filterItem?.let {
      // Restores the plain filter drawable that replaces the badge image.
      it.setIcon(com.elberex.learning_programs.R.drawable.ic_filter)
    }
  }

  fun showFavoriteAddedMessage() {
    tint(
      this,
      R.drawable.ic_bookmark_active,
      R.color.favoriteActive
    )
    FavoriteAddedSnackBar(root)
  }

  fun showFavoriteRemovedMessage() {
    FavoriteRemovedSnackBar(root)
    tint(
      this,
      R.drawable.ic_bookmark_active,
      R.color.favoriteActive
    )
    FavoriteRemovedSnackBar(root).show()
  }
}
