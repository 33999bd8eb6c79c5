/*
 * Positions Android dialog windows by editing their window layout parameters. resizeDialogWindow
 * pins a filter dialog to the top-right corner below the action bar and caps its height.
 * dialogToPositionWithGravity places a dialog by gravity with offsets given in dp.
 */
package com.elberex.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * Height caps in dp, converted to pixels for the current screen density.
     */
    private static final int DISCOVER_FILTER_DIALOG_HEIGHT = 508;
    private static final int LEARN_FILTER_DIALOG_HEIGHT = 396;

    public static void resizeDialogWindow(Dialog dialog, View content, boolean isLearnFilter) {
        TypedValue tv = new TypedValue();
        Context context = dialog.getContext();

        // When the theme defines no action bar size, the window is left unchanged.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, metrics);

            Window popupWindow = dialog.getWindow();
            final WindowManager.LayoutParams params = popupWindow.getAttributes();
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.x = 0;
            params.y = actionBarHeight;

            content.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int contentFullHeight = content.getMeasuredHeight();
            float height = isLearnFilter ? LEARN_FILTER_DIALOG_HEIGHT : DISCOVER_FILTER_DIALOG_HEIGHT;
            // Example: 396 dp at density 2.0 gives 792 px. Content measuring 900 px is capped at
            // 792, while shorter content keeps the window's existing height.
            int neededHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics));
            if (contentFullHeight > neededHeight) {
                params.height = neededHeight;
            }

            popupWindow.setAttributes(params);
        }
    }

    public static void dialogToPositionWithGravity(Dialog dialog, int gravity, int dX, int dY) {
        Window window = dialog.getWindow();
        // Dialogs without a window are ignored.
        if (window == null) return;

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = gravity;

        Context context = dialog.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Offsets are dp converted to pixels and truncated by the int cast, e.g. 10 dp at density
        // 1.5 becomes 15 px.
        windowParams.x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dX, metrics);
        windowParams.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dY, metrics);

        window.setAttributes(windowParams);
    }

}
