/*
 * Drives the cropper view from the screen arguments. When the view is created, it loads the image
 * path, locks portrait except on tablets, and applies the aspect ratio and the fixed flag. Menu
 * clicks are forwarded to the view, and crop results come back through onCropped.
 */
package com.elberex.core.screens.cropper_screen;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.BaseRouter;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public class CropperPresenter extends Presenter<BaseRouter, CropperAndroidView, CropperInteractor, CropperScreenArguments> {
    private final boolean isTablet;

    @Inject
    public CropperPresenter(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        String path = getArguments().getPath();
        getView().showImage(path);
        if (!isTablet) {
            getView().lockOrientation();
        }
        if (getArguments().getWide()) {
            getView().setAspectRatioWide();
        } else {
            getView().setAspectRationSquare();
        }
        if (getArguments().getFixedAspectRatio()) {
            getView().setAspectRatioFixed();
        } else {
            getView().setAspectRatioFree();
        }
    }

    public void onCropped(String croppedImageUrl, Throwable error) {
        // A successful crop is handed to the callback from the arguments. Any non-null error,
        // whatever its cause, is reported as an out-of-memory message.
        if (error == null) {
            getArguments().getCallback().onCropped(croppedImageUrl);
        } else {
            getView().showOutOfMemoryError();
        }
    }

    public void onCropImageClick(){getView().cropImage();}

    public void onRotateLeftClick(){getView().rotateImage(-90);}

    public void onRotateRightClick(){getView().rotateImage(90);}
}
