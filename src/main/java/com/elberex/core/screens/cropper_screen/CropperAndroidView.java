/*
 * Shows an image in a CropImageView and turns toolbar menu taps into presenter calls, which call
 * back into this view to rotate, crop or set the aspect ratio. Cropping runs asynchronously:
 * showed() registers this view as the completion listener and hided() clears it. A finished crop
 * reaches the presenter's onCropped as the result URI in string form together with any error.
 * bindView must run before the other methods, since most of them use cropImageView.
 */
package com.elberex.core.screens.cropper_screen;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elberex.core.R;
import com.elberex.core.screens.cropper_screen.cropper_lib.CropImageView;
import com.elberex.core.services.Notifier;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.view.ToolbarController;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class CropperAndroidView extends AndroidView<CropperPresenter> implements CropImageView.OnCropImageCompleteListener {
    private CropImageView cropImageView;
    private final ToolbarController toolbarController;

    @Inject
    public CropperAndroidView(ToolbarController toolbarController){
        this.toolbarController = toolbarController;
    }


    @Override
    protected void bindView(View view) {
        cropImageView = view.findViewById(R.id.cropImageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_cropper;
    }

    @Override
    public void showed() {
        super.showed();
        // Registering here and removing in hided() means the crop view refers to this view only
        // while the screen is shown.
        cropImageView.setOnCropImageCompleteListener(this);
        toolbarController.setBackIconToBackArrow();
    }

    @Override
    public void hided() {
        super.hided();
        cropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.crop_image_menu;
    }

    @Override
    public void prepareMenu(Menu menu) {
        super.prepareMenu(menu);
        int textColor = ContextCompat.getColor(getContext(), R.color.navBarElement);
        updateMenuItemIconColor(menu, R.id.crop_image_menu_rotate_left, textColor);
        updateMenuItemIconColor(menu, R.id.crop_image_menu_rotate_right, textColor);
        updateMenuItemIconColor(menu, R.id.crop_image_menu_crop, textColor);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.crop_image_menu_crop) {
            getPresenter().onCropImageClick();
            return true;
        }
        if (itemId == R.id.crop_image_menu_rotate_left) {
            getPresenter().onRotateLeftClick();
            return true;
        }
        if (itemId == R.id.crop_image_menu_rotate_right) {
            getPresenter().onRotateRightClick();
            return true;
        }
        // Returning false leaves any other menu item to be handled elsewhere.
        return false;
    }

    /**
     * Tints one menu icon with the given color. A missing item, or an item without an icon, is
     * left unchanged. mutate() keeps the filter from spreading to other drawables loaded from the
     * same resource. Any exception is logged under the tag AIC, so menu preparation carries on.
     */
    private void updateMenuItemIconColor(Menu menu, int menuItemId, int textColor) {
        MenuItem menuItem = menu.findItem(menuItemId);
        if (menuItem != null) {
            Drawable iconDrawable = menuItem.getIcon();
            if (iconDrawable != null) {
                try {
                    // Создаем ConstantState через мутацию
                    iconDrawable.mutate();
                    // Применяем цвет
                    iconDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    menuItem.setIcon(iconDrawable);
                } catch (Exception e) {
                    Log.w("AIC","Failed to update menu item color", e);
                }
            }
        }
    }

    public void cropImage(){
        // Starts as null. If creating the temp file throws, the stack trace is printed and the
        // crop is still requested with a null target URI.
        Uri imageUri = null;
        try {
            imageUri = Uri.fromFile(File.createTempFile("cropped", "jpeg", getContext().getCacheDir()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Writes the cropped image as JPEG at quality 90. The outcome arrives later through
        // onCropImageComplete, not as a return value.
        cropImageView.saveCroppedImageAsync(
                imageUri,
                Bitmap.CompressFormat.JPEG,
                90,
                0,
                0,
                CropImageView.RequestSizeOptions.NONE);
    }

    public void rotateImage(int degrees){
        cropImageView.rotateImage(degrees);
    }

    public void showImage(String path) {
        if (path.startsWith("file://") || path.startsWith("content://")) {
            cropImageView.setImageUriAsync(Uri.parse(path));
        } else {
            cropImageView.setImageUriAsync(Uri.fromFile(new File(path)));
        }
    }

    public void showConnectionError(){
        Notifier.notify(getRoot(), getContext().getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG);
    }

    public void showAvatarWasChangedToast(){
        Notifier.notify(getRoot(), getContext().getString(R.string.profile_success_updated_toast_text), Notifier.Length.LONG);
    }

    public void lockOrientation() {
        // Forces the host activity into portrait. The presenter calls this only when the device is
        // not a tablet.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void showOutOfMemoryError() {
        Notifier.notify(getRoot(), R.string.common_memory_limit_image_error_android, Notifier.Length.LONG);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // String.valueOf turns a null URI into the text "null" rather than a null reference, so
        // the presenter checks the error argument, not the string, to detect failure.
        getPresenter().onCropped(String.valueOf(result.getUri()), result.getError());
    }

    public void setAspectRationSquare() {
        // Sets 1:1. Whether the crop box stays locked to this ratio is decided separately by
        // setAspectRatioFixed or setAspectRatioFree.
        cropImageView.setAspectRatio(1,1);
    }

    public void setAspectRatioWide() {
        cropImageView.setAspectRatio(16,9);
    }

    public void setAspectRatioFixed() {
        cropImageView.setFixedAspectRatio(true);
    }

    public void setAspectRatioFree() {
        cropImageView.setFixedAspectRatio(false);
    }
}
