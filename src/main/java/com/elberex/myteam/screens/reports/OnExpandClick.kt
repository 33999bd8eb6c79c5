/*
 * Callback for toggling a list group, given the expanded flag and adapter position.
 */
package com.elberex.myteam.screens.reports

interface OnExpandClick {
    fun onClick(expanded: Boolean, adapterPosition: Int)
}
