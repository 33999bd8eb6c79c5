/*
 * Keeps an ordered, mutable list of screenshot beans for a screen list built on the ListAdapter
 * base, and creates one ScreenshotsViewHolder per row from item_info_screenshot with the presenter
 * passed through. set replaces the whole list and redraws every row. renameByPath and removeByPath
 * find the first bean whose path matches, then update or drop it. Rows read beans by position
 * through getItem, so a position is only meaningful until the next change to mData.
 */
package com.elberex.info.screens.screenshots.adapters

import android.view.View
import android.view.ViewGroup
import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.ScreenshotsPresenter
import com.elberex.info.screens.screenshots.holders.ScreenshotsViewHolder
import com.elberex.screens.android.screen.list.ListAdapter

class ScreenshotsAdapter(presenter: ScreenshotsPresenter) : ListAdapter<ScreenshotsPresenter, InfoScreenshotsBean, ScreenshotsViewHolder>(presenter) {

    /**
     * Owned by this adapter; set copies the caller's items in, so later changes to the caller's
     * list do not reach it.
     */
    private val mData = mutableListOf<InfoScreenshotsBean>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: ScreenshotsPresenter): ScreenshotsViewHolder {
        val view = inflateView(parent, R.layout.item_info_screenshot)
        return ScreenshotsViewHolder(view, presenter)
    }

    override fun getItem(position: Int): InfoScreenshotsBean {
        return mData[position]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Clears first, so an empty list leaves the adapter with no rows.
     */
    fun set(data: List<InfoScreenshotsBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun renameByPath(path: String, newName: String) {
        // Only the first matching bean is changed; later duplicates of the same path are left as
        // they are.
        for (i in 0 until mData.size) {
            val screenshot = mData[i]
            if (screenshot.path == path) {
                screenshot.screenName = newName
                // Keep the directory and the extension, replace only the file name
                val basePath = path.substring(0, path.lastIndexOf("/") + 1)
                val ext = path.substring(path.lastIndexOf("."))
                // For example, renaming "/pics/a.png" to "b" gives basePath "/pics/", ext ".png"
                // and the new path "/pics/b.png".
                screenshot.path = basePath + newName + ext
                // The bean is mutated in place, so only its own row needs redrawing.
                notifyItemChanged(i)
                break
            }
        }
    }

    fun removeByPath(path: String) {
        val iterator = mData.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().path == path) {
                iterator.remove()
                break
            }
        }
        // Runs whether or not a bean matched, so every row is redrawn even when nothing was
        // removed.
        notifyDataSetChanged()
    }

}
