/*
 * Places a screen's own view inside a shared layout that holds a background image and an inner
 * container. The shared layout is inflated before the superclass initialisation runs, so root is
 * already set when onRootInitialized adds the screen's view to the inner container. getRoot and
 * addToContainer expose the shared layout rather than the screen's view.
 */
package com.elberex.core.screens;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.core.R;
import com.elberex.core.view.ElberexAuthorizationCropImageView;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

abstract public class CommonVersionAndroidView<PRESENTER extends Presenter> extends AndroidView<PRESENTER> {

    private ViewGroup root;
    private ElberexAuthorizationCropImageView backgroundImage;

    @Override
    public void initAndroidView(ViewGroup viewGroup, View container, Activity activity) {
        // Inflated without attaching, so the only place it joins a parent is addToContainer.
        root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.screen_version_common, viewGroup, false);
        backgroundImage = root.findViewById(R.id.background_image);
        super.initAndroidView(viewGroup, container, activity);
    }

    @Override
    public void onRootInitialized(View view) {
        super.onRootInitialized(view);
        // The screen's view goes into the inner container rather than straight under root.
        ViewGroup rootChild = root.findViewById(R.id.container);
        rootChild.addView(view);
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }

    @Override
    public void addToContainer(ViewGroup rootContainer) {
        rootContainer.addView(getRoot());
    }

    /**
     * Both background setters use the field set in initAndroidView, so they may only be called
     * after it.
     */
    public void setBackground(int resource) {
        backgroundImage.setImageResource(resource);
    }

    public void setRelativePosition(String position) {
        backgroundImage.setRelativePosition(position);
    }
}
