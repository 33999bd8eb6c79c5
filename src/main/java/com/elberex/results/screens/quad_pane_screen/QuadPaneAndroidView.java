/*
 * Inflates the four-pane layout, collects its pane_1 through pane_4 containers, and picks a
 * child's container by asking the owning QuadPaneAndroidScreen which slot the child's class
 * belongs to.
 */
package com.elberex.results.screens.quad_pane_screen;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.results.R;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.container.ContainerView;

public class QuadPaneAndroidView extends ContainerView<QuadPanePresenter> {

    private ViewGroup firstContainer;
    private ViewGroup secondContainer;
    private ViewGroup thirdContainer;
    private ViewGroup fourContainer;


    @Override
    protected void collectContainersFromRootView(View root) {
        // Each id must exist in R.layout.screen_quad_pane, because findViewById returns null for a
        // missing id.
        firstContainer = (ViewGroup) root.findViewById(R.id.pane_1);
        secondContainer = (ViewGroup) root.findViewById(R.id.pane_2);
        thirdContainer = (ViewGroup) root.findViewById(R.id.pane_3);
        fourContainer = (ViewGroup) root.findViewById(R.id.pane_4);

    }

    @Override
    protected ViewGroup getContainerForScreen(Class<? extends Screen> screenClass) {
        // getScreen() must be a QuadPaneAndroidScreen. Slots are checked from first to fourth, and
        // a class that matches none of them gets null.
        QuadPaneAndroidScreen currentScreen = (QuadPaneAndroidScreen) getScreen();
        if (currentScreen.isScreenForFirstContainer(screenClass)) {
            return firstContainer;
        } else if (currentScreen.isScreenForSecondContainer(screenClass)) {
            return secondContainer;
        } else if (currentScreen.isScreenForThirdContainer(screenClass)) {
            return thirdContainer;
        } else if (currentScreen.isScreenForFourContainer(screenClass)) {
            return fourContainer;
        } else {
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_quad_pane;
    }
}
