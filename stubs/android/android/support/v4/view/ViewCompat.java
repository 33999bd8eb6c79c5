// Stand-in for android.support.v4.view.ViewCompat (support-compat, replaced by androidx; not served). The
// served SwipyRefreshLayout (com.github.omadahealth:swipy 1.2.3) still calls it; only the members it calls,
// each handed to the framework's View (API 21 and up have them all).
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    /** ViewGroup.setChildrenDrawingOrderEnabled is protected, so it is reached by reflection as support-compat did. */
    public static void setChildrenDrawingOrderEnabled(ViewGroup viewGroup, boolean enabled) {
        try {
            Method method = ViewGroup.class.getDeclaredMethod("setChildrenDrawingOrderEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(viewGroup, enabled);
        } catch (ReflectiveOperationException ignored) {
            // As in support-compat: without the method the drawing order stays the default one.
        }
    }
}
