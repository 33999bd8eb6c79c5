/*
 * Holds a single user's RatingData value.
 */
package com.elberex.profile.data

import com.elberex.core.view.results_widget.RatingData

class UserRatings (val user: RatingData)
