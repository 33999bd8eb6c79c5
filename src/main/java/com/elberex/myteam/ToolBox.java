package com.elberex.myteam;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

public class ToolBox {
    /**
     * Translate dialog to position(x,y) with gravity
     *
     * @param dialog  Dialog
     * @param gravity Gravity.
     * @param x       X
     * @param y       Y
     */
    public static void dialogToPositionWithGravity(final Dialog dialog, int gravity, int x, int y) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.gravity = gravity;

        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        // Offsets are taken in dp and converted to pixels, so 10 dp becomes 20 px on a density of
        // 2; the cast truncates any fraction.
        wlp.x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, dm);
        wlp.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, dm);

        // Changes to the attributes copy only take effect once they are set back on the window.
        dialogWindow.setAttributes(wlp);
    }
}
