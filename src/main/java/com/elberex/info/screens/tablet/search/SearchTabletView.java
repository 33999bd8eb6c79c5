/*
 * Dual-pane view that, besides the base containers, keeps the divider and the right container so
 * both can be hidden or shown as one.
 */
package com.elberex.info.screens.tablet.search;

import android.view.View;

import com.elberex.core.R;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneView;

public class SearchTabletView<P extends DualPanePresenter> extends DualPaneView<P> {
    private View divider;
    private View rightContainer;

    @Override
    protected void collectContainersFromRootView(View root) {
        super.collectContainersFromRootView(root);
        // Both fields stay null until the root view is collected; calling hideRightView or
        // showRightView before then would throw NullPointerException.
        divider = root.findViewById(R.id.divider);
        rightContainer = root.findViewById(com.elberex.screens.android.R.id.screen_right);
    }

    void hideRightView() {
        divider.setVisibility(View.GONE);
        rightContainer.setVisibility(View.GONE);
    }

    void showRightView() {
        divider.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);
    }
}
