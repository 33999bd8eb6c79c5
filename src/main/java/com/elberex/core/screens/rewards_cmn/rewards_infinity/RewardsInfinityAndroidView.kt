/*
 * Android view for a paged rewards screen that forwards FAB taps and the sync menu item to its
 * presenter, and shows a placeholder instead of the list while progress is displayed. The title
 * depends on presenter.arguments.details, so the presenter's arguments must be set before getTitle
 * runs.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import android.view.MenuItem
import android.view.View

import com.elberex.core.R
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier

import javax.inject.Inject

internal class RewardsInfinityAndroidView @Inject constructor() : InfinityPagerView<RewardsInfinityPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_pager_with_fab_and_shimmer

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun bindView(view: View) {
        super.bindView(view)

        // The layout must contain a view with id actions, since findViewById is dereferenced
        // directly here and in showFab/hideFab.
        view.findViewById<View>(R.id.actions).setOnClickListener {
            presenter.onFabClick()
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // Returning true marks sync as handled; any other item falls through to the base class
            // handler.
            R.id.sync -> {
                presenter.onRefresh()
                return true
            }
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Loading is represented by the placeholder, so the list stays hidden until fadeOutProgress
     * restores it.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    /**
     * Placeholder and list are toggled as a pair so exactly one of them is visible at a time.
     */
    fun showPlaceholder() {
        root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
        root.findViewById<View>(R.id.screen_list).visibility = View.GONE
    }

    fun hidePlaceholder() {
        root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
        root.findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
    }

    fun showFab() {
        root.findViewById<View>(R.id.actions).visibility = View.VISIBLE
    }

    fun hideFab() {
        root.findViewById<View>(R.id.actions).visibility = View.GONE
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun updateToolbar() {

    }


    override fun getTitle(): String {
        // details 1 and 2 select the award and warn titles; any other value, for example 0, falls
        // back to the badges title.
        return when (presenter.arguments.details) {
            1 -> {
                context.getString(R.string.myteam_to_award_text)
            }
            2 -> {
                context.getString(R.string.myteam_to_warn_text)
            }
            else -> {
                context.getString(R.string.myteam_badges_title_text)
            }
        }
    }
}
