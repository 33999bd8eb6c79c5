/*
 * Lets a child screen report that it is empty or pass a new title to its wrapper; before
 * setEmptyListener is called, both calls do nothing.
 */
package com.elberex.core.screens.wrapper_screen

interface ChildWrapperEmptyInterface {
    var listener: EmptyWrapperListener?

    fun onEmpty() {
        listener?.onEmpty()
    }

    fun setEmptyListener(listener: EmptyWrapperListener) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        listener?.setTitleView(title)
    }
}
