/*
 * Contract for a DSL node that builds its View inside a parent.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

interface ElementDsl {
    fun build(parent: ViewGroup): View
    fun buildWithAttrs(parent: ViewGroup): View
}
