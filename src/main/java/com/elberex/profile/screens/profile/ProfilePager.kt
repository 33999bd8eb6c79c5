/*
 * Pager adapter over a fixed array of prebuilt views, one page per view, titled progress and then
 * data.
 */
package com.elberex.profile.screens.profile

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elberex.core.R
import com.elberex.core.string

class ProfilePager(private val views: Array<View>) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = views[position]
        // Each view is its own page key, so isViewFromObject compares by equality.
        container.addView(view)
        return view

    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount() = views.size


    /**
     * Position 0 is progress; every other position is the data tab.
     */
    override fun getPageTitle(position: Int): CharSequence? = with(views[0].context){
        (if (position == 0) string(R.string.profile_progress_text) else string(R.string.profile_data_tab))
    }


}
