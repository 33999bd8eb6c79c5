/*
 * Gives the wrapper a view with layout id 0 that binds nothing at all.
 */
package com.elberex.tasks.screens.stub

import android.view.View

import com.elberex.screens.android.screen.base.AndroidView

class TasksWrapperView : AndroidView<TasksWrapperPresenter>() {

    override fun getLayoutId() = 0

    override fun bindView(view: View) {}

}
