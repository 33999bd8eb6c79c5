/*
 * Declares a single setter for a click listener; its parameter type accepts null.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.components.OnComponentClickListener

interface ComponentClickListenerDelegate {

    fun setListener(listener: OnComponentClickListener?)
}
