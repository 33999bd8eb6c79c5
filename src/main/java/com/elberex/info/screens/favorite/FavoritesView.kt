/*
 * Materials list view for favorites: it replaces the empty placeholder, title and menu, expands
 * the search field when the menu is prepared, and turns swipe off.
 */
package com.elberex.info.screens.favorite

import android.view.Menu
import com.elberex.core.getModuleTitle
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.info.R
import com.elberex.info.screens.materials.MaterialsAndroidView
import javax.inject.Inject

class FavoritesView @Inject constructor(
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : MaterialsAndroidView(isTablet, configurationManager) {

    override fun getEmptyViewLayoutId(): Int = R.layout.favorite_placeholder

    /**
     * Tablets show the module title; phones show the favorite catalog name string.
     */
    override fun getTitle() =
        if (isTablet) getModuleTitle() else context.getString(R.string.info_favorite_catalog_name_text)

    override fun getMenuResourceId(): Int = R.menu.info_search_menu

    /**
     * The action_search item in info_search_menu must carry a CustomSearchView action view, which
     * is expanded before the base class prepares the menu.
     */
    override fun prepareMenu(menu: Menu) {
        (menu.findItem(R.id.action_search).actionView as CustomSearchView).onActionViewExpanded()
        super.prepareMenu(menu)
    }

    override fun isSwipeEnabled(): Boolean = false
}
