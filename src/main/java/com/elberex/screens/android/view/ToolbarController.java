/*
 * Keeps at most one pending action bar change and runs it once both an action bar and a change
 * exist. Each change method replaces the pending lambda and then calls applyChanges, so a request
 * made before setActionBar waits for the bar.
 */
package com.elberex.screens.android.view;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.elberex.screens.android.R;

import javax.inject.Singleton;

@Singleton
public class ToolbarController {

    protected ActionBar actionBar;
    /**
     * Null means nothing is pending. A new request overwrites an unapplied one, so calling
     * showBackIcon and then setBackIconToClose before a bar exists keeps only the icon change.
     */
    protected Runnable applyActionBarFunction = null;

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        applyChanges();
    }

    public void showBackIcon() {
        applyActionBarFunction = () -> {
            actionBar.setDisplayHomeAsUpEnabled(true);
        };
        applyChanges();
    }

    public void setBackIconToBackArrow() {
        setIconAutoTint(R.drawable.ic_arrow_back);
    }

    public void setBackIconToClose() {
        setIconAutoTint(R.drawable.ic_close);
    }

    public void setIconAutoTint(int resId) {
        applyActionBarFunction = () -> {
            actionBar.setHomeAsUpIndicator(getDrawable(resId));
        };
        applyChanges();
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(actionBar.getThemedContext(), resId);
    }

    // Runs the pending action bar change once an action bar is available
    public void applyChanges() {
        if (actionBar != null && applyActionBarFunction != null) {
            applyActionBarFunction.run();
            // Cleared after running so that a later setActionBar does not replay the same change.
            applyActionBarFunction = null;
        }
    }

}
