/*
 * Android view for a WrapperScreen that hosts a main child screen in a FrameLayout. It swaps in an
 * empty-state screen when a child reports it has nothing to show. bindView builds each unbuilt
 * child view and wires the custom toolbar's navigation to the presenter's back, then attaches the
 * main screen's view. onEmpty clears the container and shows the empty screen, building it on
 * first use.
 */
package com.elberex.core.screens.wrapper_screen

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

class WrapperAndroidView : AndroidView<WrapperPresenter>(), EmptyWrapperListener {

    private val mainContainer: FrameLayout by lazy {
        root.findViewById(R.id.main_container)
    }

    override fun getLayoutId(): Int {
        // A layoutId of -1 means no custom layout, so the shared container layout is used.
        return (screen as WrapperScreen).layoutId.takeIf { it != -1 } ?: R.layout.screen_container
    }

    override fun bindView(view: View) {
        val wrapperScreen = screen as WrapperScreen
        wrapperScreen.childScreens.forEach {
            createView(it)
        }

        if (wrapperScreen.isCustomToolbar) {
            val toolbar: Toolbar = view.findViewById(R.id.toolbar)
            toolbar.setNavigationOnClickListener {
                presenter.back()
            }
        }

        wrapperScreen.mainScreen.getView().addToContainer(mainContainer)
    }

    override fun onEmpty() {
        mainContainer.removeAllViews()
        val wrapperScreen = screen as? WrapperScreen

        wrapperScreen?.emptyScreen?.also {
            if (!it.isConstructed()) {
                createView(it)
            }
            it.getView().addToContainer(mainContainer)
        }
    }

    override fun setTitleView(title: String) {
        val wrapperScreen = screen as WrapperScreen
        if (wrapperScreen.isCustomToolbar) {
            val toolbar: Toolbar = root.findViewById(R.id.toolbar)
            toolbar.title = title
        }
        setTitle(title)
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        val view = screen.getView()
        // Views that are already built are skipped, so viewCreated is not repeated for them.
        if (!view.isConstructed) {
            view.initAndroidView(mainContainer, progress, activity)
            (screen.getPresenter() as Presenter<*, *, *, *>).viewCreated()
        }
    }
}
