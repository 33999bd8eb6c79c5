/*
 * Turns module navigation into activity launches by asking each registered handler in collection
 * order and letting the first that accepts Back, NewRoot, Replace or Forward perform it. No
 * accepting handler is an error, ReplaceOnContainer and BackToMark are rejected outright, and
 * reapplying state does nothing. attachContext must be called before navigation so handlers can
 * build intents.
 */
package com.elberex.screens.android.app.operators;

import android.content.Context;

import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import java.util.Collection;

public class ActivityNavigationOperator implements NavigationOperator<com.elberex.modules.Module> {

    /**
     * Iteration order of this collection sets handler priority.
     */
    private final Collection<ModuleHandler> moduleHandlers;

    public ActivityNavigationOperator(Collection<ModuleHandler> handlers)
    {
        super();
        moduleHandlers = handlers;
    }

    @Override
    public NavigationResult handleNavigation(NavigationKey navigationKey, NavigationState<com.elberex.modules.Module> navigationState, Navigation<com.elberex.modules.Module> navigation) {
        switch(navigationKey){
            case Back:
            case NewRoot:
            case Replace:
            case Forward:{
                for (ModuleHandler handler : moduleHandlers) {
                    // The module stays null when the navigation has no entry, and handlers are
                    // asked with that null.
                    com.elberex.modules.Module module = null;
                    StackEntry<com.elberex.modules.Module> moduleStackEntry = navigation.getEntry();

                    if (moduleStackEntry != null) {
                        module = moduleStackEntry.getItem();
                    }

                    if (handler.canHandleModuleNavigation(navigationKey, module, navigationState)) {
                        handler.handle(navigationKey, module, navigationState);
                        // Later handlers are not asked once one accepts.
                        return NavigationResult.Ok;
                    }
                }
                // With the two handlers shown, reached for example by a Back outside any
                // container.
                throw new RuntimeException(String.format("Can't process module navigation %s. No activity specified to handle this module", navigationKey.name()));
            }
            case ReplaceOnContainer:
            case BackToMark:
                throw new UnsupportedOperationException(String.format("Navigation %s not supported", navigationKey.name()));
        }
        // Any other key falls through and is reported Ok without action.
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<com.elberex.modules.Module> navigationState) {
        //No screens
    }

    public void attachContext(Context context) {
        for (ModuleHandler moduleHandler : moduleHandlers) {
            // Each handler gets the application context, which outlives activities; this is why
            // their intents add FLAG_ACTIVITY_NEW_TASK.
            moduleHandler.attachContext(context.getApplicationContext());
        }
    }

    public interface ModuleHandler {

        boolean canHandleModuleNavigation(NavigationKey navigationKey, com.elberex.modules.Module module, NavigationState<com.elberex.modules.Module> navigationState);
        void handle(NavigationKey navigationKey, com.elberex.modules.Module module, NavigationState<com.elberex.modules.Module> navigationState);

        void attachContext(Context context);

    }

}
