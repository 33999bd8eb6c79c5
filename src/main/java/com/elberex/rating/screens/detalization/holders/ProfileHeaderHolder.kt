/*
 * Shows the user's rating header: avatar, name, place, total points, and two horizontal lists of
 * reward categories and badges. init sets up both RecyclerViews once, with horizontal layout
 * managers, the presenter-backed adapters, a start-snapping helper and a scroll listener that
 * forwards to the given ScrollEventListener. refreshState fills the texts from a HeaderBean and
 * feeds the adapters when there are badges. It then registers this holder for one global layout
 * pass of the badge list, and onGlobalLayout unregisters it.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.PointsComponent
import com.elberex.core.screens.profile.progress.rewards.RewardCategoriesAdapter
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.StartSnapHelper
import com.elberex.core.view.decorators.DividerItemDecorator
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

import java.util.Locale

class ProfileHeaderHolder(
    itemView: View,
    presenter: DetalizationPresenter,
    scrollListener: HorizontalScrollListener.ScrollEventListener,
    isTablet: Boolean
) : ScreenViewHolder<Any, DetalizationPresenter>(itemView, presenter),
        ViewTreeObserver.OnGlobalLayoutListener {
    private val avatar: ElberexImageView = itemView.findViewById(R.id.user_avatar)
    private val name: TextView = itemView.findViewById(R.id.user_name)
    private val position: TextView = itemView.findViewById(R.id.user_place)
    private val points: TextView = itemView.findViewById(R.id.user_points)
    private val pointsText: TextView = itemView.findViewById(R.id.user_points_text)
    private val achievementsPoints: TextView = itemView.findViewById(R.id.achievements_points)
    private val emptyView: View = itemView.findViewById(R.id.empty_bages)
    /**
     * Both adapters are built here with the presenter, before init attaches them to their lists.
     */
    private val rewardsAdapter: RewardsAdapter<DetalizationPresenter> =
        RewardsAdapter(presenter)
    private val categoriesAdapter: RewardCategoriesAdapter<DetalizationPresenter> =
        RewardCategoriesAdapter(presenter)
    private val seeMore: TextView = itemView.findViewById(R.id.see_more)
    private val categoriesList: RecyclerView = itemView.findViewById(R.id.categories_list)
    private val rewardList: RecyclerView = itemView.findViewById(R.id.badges_list)

    override fun refreshState(o: Any) {
        // Any object other than a HeaderBean throws ClassCastException here.
        val bean = o as HeaderBean
        val context = itemView.context
        avatar.setImage(bean.image)
        name.text = bean.name
        position.text = context.getString(R.string.achievements_rating_place_text, bean.order)
        // This local sum of category points is separate from bean.points. bean.points is the
        // number shown, while the sum selects the plural word beside it and the count in the
        // achievements line. For example, categories with 10 points, no PointsComponent and 5
        // points give 15.
        var points = 0
        for (item in bean.rewardsBean.categoriesData) {
            val pointsComponent =
                item.data[PointsComponent::class.java] as? PointsComponent
            points += (pointsComponent?.points ?: 0)
        }
        this.points.text = bean.points.toString()
        pointsText.text = context.resources.getQuantityString(
            R.plurals.common_point_without_number_text,
            points,
            points
        )
        // Joins the badges tab title and the pluralised category score with a comma, formatted
        // with the default locale.
        val localePoints = String.format(
            Locale.getDefault(),
            "%s, %s",
            context.getString(R.string.achievements_badges_tab_title),
            context.resources
                .getQuantityString(
                    R.plurals.achievements_scores,
                    points,
                    points
                )
        )
        achievementsPoints.text = localePoints
        val rewardData: RewardDataComponent = bean.rewardsBean
        // With no badges, both lists are hidden and the adapters get no new data, so they keep
        // whatever they held before.
        if (rewardData.badgesData.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            rewardList.visibility = View.GONE
            categoriesList.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            categoriesList.visibility = View.VISIBLE
            rewardList.visibility = View.VISIBLE
            rewardsAdapter.showBadges(rewardData.badgesData)
            categoriesAdapter.showCategories(rewardData.categoriesData)
        }
        seeMore.visibility = View.GONE
        // The listener is added on each bind and removed in onGlobalLayout, so it runs once per
        // bind after the badge list is laid out.
        rewardList.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        showOrHideSeeMoreView()
        // Removing the listener here stops the callback from running on every later layout pass.
        rewardList.viewTreeObserver.removeGlobalOnLayoutListener(this)
    }

    private fun showOrHideSeeMoreView() {
        rewardList.computeHorizontalScrollRange()
        rewardList.computeHorizontalScrollExtent()
    }

   init {
       seeMore.visibility = View.GONE
       // Tapping the achievements line, not seeMore, triggers the presenter's onSeeMoreClick.
       achievementsPoints.setOnClickListener {
           presenter.onSeeMoreClick()
       }

       val context = itemView.context
       rewardList.layoutManager =
           LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
       // The reward_offset dimension, converted to pixels, is passed to DividerItemDecorator for
       // the badge list.
       val offset = itemView.context.resources.getDimensionPixelSize(R.dimen.reward_offset)
       rewardList.addItemDecoration(DividerItemDecorator(offset))

       categoriesList.layoutManager =
           LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
       categoriesList.adapter = categoriesAdapter

       rewardList.addOnScrollListener(HorizontalScrollListener(scrollListener))
       rewardList.adapter = rewardsAdapter
       // The snap helper and the scroll listener are attached only to rewardList, so
       // categoriesList scrolls without them.
       val snapHelper = StartSnapHelper()
       snapHelper.attachToRecyclerView(rewardList)
   }
}
