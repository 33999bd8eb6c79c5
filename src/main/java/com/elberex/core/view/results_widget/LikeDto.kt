/*
 * Pairs an item id with an Int like value.
 */
package com.elberex.core.view.results_widget

class LikeDto(val id: Int, val like: Int)
