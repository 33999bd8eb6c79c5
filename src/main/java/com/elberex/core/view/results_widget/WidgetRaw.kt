/*
 * An open Widget subtype with placeholder defaults, used as the Gson parse target.
 */
package com.elberex.core.view.results_widget

open class WidgetRaw: Widget()
