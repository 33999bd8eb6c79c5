package com.elberex.screens.android.app.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;

/**
 * Activity whose options menu and action bar title come from the view of the shown screen, the
 * menu controller: its menu resource is inflated, it prepares the menu and handles item clicks.
 */
public abstract class MenuActivity extends AppCompatActivity {

    private int menuResourceId = R.menu.empty;
    private AndroidView menuController;

    public void setMenuResourceId(int menuResourceId) {
        this.menuResourceId = menuResourceId;
    }

    public void setMenuController(AndroidView menuController) {
        this.menuController = menuController;
    }

    /**
     * Shows the menu controller's title; nothing changes without a controller or action bar.
     */
    public void updateActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && menuController != null) {
            actionBar.setTitle(menuController.getTitle());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuResourceId != 0) {
            getMenuInflater().inflate(menuResourceId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menuController != null) {
            menuController.prepareMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuController != null && menuController.onMenuItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
