/*
 * Widget payload wrapping an array of Discover items.
 */
package com.elberex.core.view.results_widget

class DiscoverData(val discovers: Array<Discover>) : WidgetData
