/*
 * Header holder that makes its whole row view respond to clicks through registerClickListener.
 */
package com.elberex.core.data.components

import android.view.View

class DefaultHeaderHolder(
    itemView: View,
    listener: ExpandClickListener
) : HeaderHolder(itemView, listener) {
    init {
        registerClickListener(itemView)
    }
}
