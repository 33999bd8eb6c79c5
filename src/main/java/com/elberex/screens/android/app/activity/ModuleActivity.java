package com.elberex.screens.android.app.activity;

import com.elberex.screens.android.R;

/**
 * Hosts a single module that is not a container: its first screen starts when the activity is
 * created, and back on that screen closes the activity.
 */
public class ModuleActivity extends BaseModuleActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.framework_activity_module;
    }
}
