/*
 * Widget payload wrapping a non-null list of favorite entries.
 */
package com.elberex.core.view.results_widget

class FavoritesData(val favorites: List<FavoriteWidgetDto>) : WidgetData
