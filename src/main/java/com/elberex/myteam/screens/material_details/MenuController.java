/*
 * Contract for giving a menu resource id, preparing a Menu, and handling item selection.
 */
package com.elberex.myteam.screens.material_details;

import android.view.Menu;
import android.view.MenuItem;

public interface MenuController {

    int getMenuResourceId();

    void prepareMenu(Menu menu);

    boolean onMenuItemSelected(MenuItem item);
}
