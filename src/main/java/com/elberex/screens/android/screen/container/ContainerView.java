/*
 * Container view that places child screen views into slots of its own layout. bindView first lets
 * the subclass collect its slot views and then installs every child of the owning ContainerScreen.
 * initScreenView swaps one screen into its slot and inflates that screen's view on first use. The
 * screen must be set before initAndroidView, because binding reads getScreen().
 */
package com.elberex.screens.android.screen.container;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;

import java.util.Collection;

public abstract class ContainerView<PRESENTER extends ContainerPresenter> extends AndroidView<PRESENTER> {

    @Override
    protected void bindView(View root) {
        // Slots must be collected before initScreenView asks getContainerForScreen for them.
        collectContainersFromRootView(root);
        ContainerScreen<?, ?, ?, ?, ?> containerScreen = (ContainerScreen<?, ?, ?, ?, ?>) getScreen();
        Collection<Screen> childScreens = containerScreen.getChildScreens();
        for (Screen screen : childScreens) {
            initScreenView(screen);
        }
    }

    public void initScreenView(Screen screen) {
        ContainerScreen<?, ?, ?, ?, ?> containerScreen = (ContainerScreen<?, ?, ?, ?, ?>) getScreen();
        ViewGroup container = getContainerForScreen(screen.getClass());
        for (Screen childScreen : containerScreen.getChildScreens()) {
            ViewGroup childScreenContainer = getContainerForScreen(childScreen.getClass());
            // Every current child sharing the target slot gets hided(), including the incoming
            // screen if it is already a child, since that slot's views are removed next.
            if (container.equals(childScreenContainer)) {
                childScreen.hided();
            }
        }
        container.removeAllViews();
        AndroidView view = screen.getView();
        boolean viewCreated = false;
        // A view is inflated and bound only on its first placement; showing an already constructed
        // view again just reattaches its existing root. viewCreated() fires only after that first
        // attachment.
        if (!view.isConstructed()) {
            view.initAndroidView(container, getProgress(), getActivity());
            viewCreated = true;
        }

        view.addToContainer(container);
        if (viewCreated) {
            screen.getPresenter().viewCreated();
        }
    }

    protected abstract void collectContainersFromRootView(View root);

    protected abstract ViewGroup getContainerForScreen(Class<? extends Screen> screen);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContainerScreen<?, ?, ?, ?, ?> containerScreen = (ContainerScreen<?, ?, ?, ?, ?>) getScreen();
        Collection<Screen> childScreens = containerScreen.getChildScreens();
        for (Screen screen: childScreens) {
            AndroidView androidView = screen.getView();
            androidView.onConfigurationChanged(newConfig);
        }
    }
}
