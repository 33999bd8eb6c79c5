/*
 * Renders the profile progress dashboard as a list of widgets of many kinds. getItemViewType turns
 * each widget's type string into a widget constant, and onCreateViewHolder turns that constant
 * into a layout and a dedicated holder. The holder then binds the widget's data and sends clicks
 * to the shared presenter. Several kinds share the generic group layout and differ only in their
 * holder. Type strings the adapter does not recognise end in an empty holder instead of a bound
 * widget.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ProfileWidgetTypes
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.kpi.widget.KpiWidgetHolder
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.dataMyTeam.LastActivityHolder
import com.elberex.core.screens.profile.progress.deadline_content.DeadlineContentGroupHolder
import com.elberex.core.screens.profile.progress.discover.DiscoversHolder
import com.elberex.core.screens.profile.progress.favorites.FavoritesHolder
import com.elberex.core.screens.profile.progress.learn.CourseHolder
import com.elberex.core.screens.profile.progress.learning_program.LearningProgramHolder
import com.elberex.core.screens.profile.progress.month_focus.MonthFocusHolder
import com.elberex.core.screens.profile.progress.my_team.MyTeamHolder
import com.elberex.core.screens.profile.progress.rewards.RewardsHolder
import com.elberex.core.screens.profile.progress.tests.TestsHolder
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.view.personal_data.PersonalDataHolder
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.holders.MyResultsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

import java.util.ArrayList

/**
 * isTablet is passed on only to MyTeamHolder, and every holder created here receives the presenter
 * given to the constructor.
 */
class ProfileProgressAdapter(private val moduleDescriptionProvider: ModuleDescriptionProvider, presenter: BaseProfileMainPresenter<*, *, *, *, *>, @IsTablet val isTablet: Boolean) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    /**
     * Every assignment redraws all rows through notifyDataSetChanged rather than comparing the old
     * and new items.
     */
    var items: List<Widget> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // View types are the ones produced by getItemViewType
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        // Each branch inflates a layout and wraps it in its holder. For example, a widget of type
        // "badge" maps to TYPE_REWARDS and gets item_widget_reward_group with RewardsHolder.
        return when (type) {
            ProfileWidgetTypes.TYPE_RESULTS -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                MyResultsHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_RATING -> {
                val view = inflateView(parent, R.layout.item_widget_rating)
                RatingHolder(view, presenter)
            }
            // Continue and personal-data widgets share the button layout but are bound by
            // different holders.
            ProfileWidgetTypes.TYPE_CONTINUE -> {
                val view = inflateView(parent, R.layout.item_widget_button)
                ContinueHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_MY_TEAM -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                MyTeamHolder(view, presenter, isTablet)
            }
            ProfileWidgetTypes.TYPE_COURSES -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                CourseHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_TESTS -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                TestsHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_DISCOVER -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                DiscoversHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_MONTH_FOCUS -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                MonthFocusHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_OFFLINE -> {
                val view = inflateView(parent, R.layout.item_dashboard_offline)
                OfflineHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_KPI -> {
                val view = inflateView(parent, R.layout.item_widget_kpi)
                KpiWidgetHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_REWARDS -> {
                val view = inflateView(parent, R.layout.item_widget_reward_group)
                RewardsHolder(view, presenter)
            }
            // The same last-activity holder and layout are also used by the team data adapter.
            ProfileWidgetTypes.TYPE_LAST_ACTIVITY_PROFILE -> {
                val view = inflateView(parent, R.layout.item_widget_last_activity)
                LastActivityHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_LEARNING_PROGRAM -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                LearningProgramHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_FAVORITES -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                FavoritesHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_SYNC -> {
                val view = inflateView(parent, R.layout.item_widget_sync)
                SyncHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_DEADLINE_CONTENT -> {
                val view = inflateView(parent, R.layout.item_widget_group)
                DeadlineContentGroupHolder(view, presenter)
            }
            ProfileWidgetTypes.TYPE_PERSONAL_DATA -> {
                val view = inflateView(parent, R.layout.item_widget_button)
                PersonalDataHolder(view, presenter)
            }
            else -> {
                // Fallback for any other constant, including the -1 that getItemViewType returns
                // for unknown strings, provided no widget constant equals -1. It wraps a bare
                // View, and its refreshState does nothing, so the widget takes a list position but
                // shows no content.
                object : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(View(parent.context), presenter) {
                    override fun refreshState(actualData: Widget) {
                    }
                }
            }
        }
    }

    /**
     * Positions map straight onto items, with no header or footer offset.
     */
    override fun getItem(position: Int): Widget = items[position]

    /**
     * Matches the widget's type string exactly and with case sensitivity. Several names differ
     * from the constant they select: "training" gives TYPE_COURSES, "test" gives TYPE_TESTS,
     * "team" gives TYPE_MY_TEAM, "badge" gives TYPE_REWARDS and "entities_with_passing_date" gives
     * TYPE_DEADLINE_CONTENT.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            "rating" -> {
                ProfileWidgetTypes.TYPE_RATING
            }

            "continue_learning" -> {
                ProfileWidgetTypes.TYPE_CONTINUE
            }

            "discover" -> {
                ProfileWidgetTypes.TYPE_DISCOVER
            }

            "entities_with_passing_date" -> {
                ProfileWidgetTypes.TYPE_DEADLINE_CONTENT
            }

            "learning_program" -> {
                ProfileWidgetTypes.TYPE_LEARNING_PROGRAM
            }

            "favorites" -> {
                ProfileWidgetTypes.TYPE_FAVORITES
            }

            "training" -> {
                ProfileWidgetTypes.TYPE_COURSES
            }

            "test" -> {
                ProfileWidgetTypes.TYPE_TESTS
            }

            "results" -> {
                ProfileWidgetTypes.TYPE_RESULTS
            }

            "month_focus" -> {
                ProfileWidgetTypes.TYPE_MONTH_FOCUS
            }

            "kpi" -> {
                ProfileWidgetTypes.TYPE_KPI
            }

            "badge" -> {
                ProfileWidgetTypes.TYPE_REWARDS
            }

            "team" -> {
                ProfileWidgetTypes.TYPE_MY_TEAM
            }

            "offline" -> {
                ProfileWidgetTypes.TYPE_OFFLINE
            }

            "last_activity" -> {
                ProfileWidgetTypes.TYPE_LAST_ACTIVITY_PROFILE
            }

            "sync" -> {
                ProfileWidgetTypes.TYPE_SYNC
            }

            "personal_data" -> {
                ProfileWidgetTypes.TYPE_PERSONAL_DATA
            }

            else -> {
                -1
            }
        }
    }

    /**
     * Counts every widget, including those of unknown type that render as empty rows.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
