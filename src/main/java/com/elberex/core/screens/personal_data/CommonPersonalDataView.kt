/*
 * Wraps a subclass's screen content inside a shared personal-data container layout, so callers
 * get, and the container receives, the wrapper rather than the base root.
 */
package com.elberex.core.screens.personal_data

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

abstract class CommonPersonalDataView<PRESENTER : Presenter<*, *, *, *>> : AndroidView<PRESENTER>() {

    private var root: ViewGroup? = null

    override fun initAndroidView(container: ViewGroup, progress: View, activity: Activity) {
        val inflater: LayoutInflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.screen_common_personal_data_container, container, false) as ViewGroup
        // The base view must be built first, because its root is moved into the wrapper's content
        // frame right after.
        super.initAndroidView(container, progress, activity)

        view.findViewById<FrameLayout>(R.id.content).addView(super.getRoot())

        root = view
    }

    override fun getRoot(): View {
        // Until initAndroidView has set the wrapper, the base root is returned.
        return root ?: super.getRoot()
    }

    override fun addToContainer(container: ViewGroup) {
        container.addView(root)
    }
}
