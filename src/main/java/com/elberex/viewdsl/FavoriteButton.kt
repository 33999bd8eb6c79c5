/*
 * Builder that inflates the favorite button layout without extra setup.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class FavoriteButton : InflatebleViewDsl(R.layout.dsl_favorite_button)
