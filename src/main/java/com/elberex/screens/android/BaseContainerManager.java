/*
 * Swaps screen views inside an Android ViewGroup the same way for every navigation key, removing
 * the old view before adding the new one.
 */
package com.elberex.screens.android;

import android.view.ViewGroup;

import com.elberex.router.navigation.NavigationKey;
import com.elberex.screens.Screen;
import com.elberex.screens.container_manager.ContainerManager;

/**
 * Простая реализация контейнерного менеджера.
 * При передаче экрана в addToContainer и removeFromContainer
 * вызываются аналогичные методы представления экрана: {@link com.elberex.screens.android.screen.base.AndroidView#addToContainer(ViewGroup)},
 * {@link com.elberex.screens.android.screen.base.AndroidView#removeFromContainer(ViewGroup)}
 */
public class BaseContainerManager implements ContainerManager{

    public void addToContainer(Screen screen, ViewGroup container){
        screen.getView().addToContainer(container);
    }

    public void removeFromContainer(Screen screen, ViewGroup container){
        screen.getView().removeFromContainer(container);
    }

    /**
     * Either screen may be null. With no old screen only an add happens, and with no new screen
     * only a removal; the key never changes this.
     */
    @Override
    public void applyViewChanges(NavigationKey key, ViewGroup container, Screen screen, Screen oldScreen) {
        if(oldScreen!=null) {
            removeFromContainer(oldScreen, container);
        }
        if(screen!=null) {
            addToContainer(screen, container);
        }
    }
}
