/*
 * Widget payload holding an array of Test entries.
 */
package com.elberex.core.view.results_widget

data class TestData(val tests: Array<Test>) : WidgetData
