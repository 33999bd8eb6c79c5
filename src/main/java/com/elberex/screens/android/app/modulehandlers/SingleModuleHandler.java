/*
 * Opens every non-container module requested as NewRoot in one fixed activity class, passing the
 * module id in the module_id extra.
 */
package com.elberex.screens.android.app.modulehandlers;

import android.content.Context;
import android.content.Intent;

import com.elberex.modules.ContainerModule;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.android.app.activity.BaseModuleActivity;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;

public class SingleModuleHandler implements ActivityNavigationOperator.ModuleHandler {

    private final Class<? extends BaseModuleActivity> activityClass;
    private Context context;

    public SingleModuleHandler(Class<? extends BaseModuleActivity> cls)
    {
        this.activityClass = cls;
    }

    @Override
    public boolean canHandleModuleNavigation(NavigationKey navigationKey, com.elberex.modules.Module module, NavigationState<com.elberex.modules.Module> navigationState) {
        // The opposite of ContainerModuleHandler's NewRoot test, so for NewRoot each module goes
        // to exactly one of the two handlers.
        return navigationKey.equals(NavigationKey.NewRoot) && !ContainerModule.class.isAssignableFrom(module.getClass());
    }

    @Override
    public void handle(NavigationKey navigationKey, com.elberex.modules.Module module, NavigationState<com.elberex.modules.Module> navigationState) {
        // context must have been attached first, or the Intent cannot be built.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("module_id", module.getId());
        // NEW_TASK is needed to start from the application context; without CLEAR_TASK, activities
        // already in the task stay.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }
}
