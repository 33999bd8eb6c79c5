/*
 * Declares a way to store and read back untyped screen state.
 */
package com.elberex.discover.screens.pager

interface ScreenStateListener {
    fun setScreenState(state: Any?)
    fun getScreenState(): Any?
}
