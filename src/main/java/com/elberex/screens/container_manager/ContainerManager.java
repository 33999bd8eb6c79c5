package com.elberex.screens.container_manager;

import android.view.ViewGroup;

import com.elberex.router.navigation.NavigationKey;
import com.elberex.screens.Screen;

/**
 * Interface for class which may animate or otherwise change
 * the view group where a Screen is placed
 */
public interface ContainerManager {
    /**
     * Both screens are passed so the implementation can animate from one to the other; either may
     * be null.
     */
    void applyViewChanges(NavigationKey key, ViewGroup container, Screen fromScreen, Screen toScreen);
}
