/*
 * Receives empty-state and title events from child screens; WrapperAndroidView implements it.
 */
package com.elberex.core.screens.wrapper_screen

interface EmptyWrapperListener {
    fun onEmpty()
    fun setTitleView(title: String)
}
