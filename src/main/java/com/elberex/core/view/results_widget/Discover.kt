/*
 * A discover item with an image, a new flag, and mutable view and like counts and states.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class Discover(
    val id: Int,
    val name: String,
    val image: Image,
    val isNew: Int,
    var views: Int,
    var likes: Int,
    var viewed: Int,
    var liked: Int,
)
