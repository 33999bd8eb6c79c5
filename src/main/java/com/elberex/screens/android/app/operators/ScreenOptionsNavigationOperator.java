/*
 * Applies window options for the screen that ends up visible: keep screen on, action bar
 * visibility, orientation lock and navigation drawer lock. The screen's ScreenOptions annotation,
 * if present, is merged with the default options; otherwise the defaults apply unchanged.
 * Transparent screens are skipped, so the options of the screen beneath stay in force. The wake
 * lock is the only mutable state: it is created on first need, acquired or released by
 * applyOptions, and released when the activity reaches ON_DESTROY.
 */
package com.elberex.screens.android.app.operators;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.screenoptions.Options;
import com.elberex.screens.android.screenoptions.ScreenOptions;

public class ScreenOptionsNavigationOperator implements NavigationOperator<Screen> {

    private final AppCompatActivity activity;
    private final Options defaultOptions;
    /**
     * Null until lockScreenOn first runs, then reused across navigation steps.
     */
    private PowerManager.WakeLock wakeLock;

    public ScreenOptionsNavigationOperator(AppCompatActivity activity, Options defaultOptions) {
        this.activity = activity;
        this.defaultOptions = defaultOptions;
        // Releases a held wake lock when the activity is destroyed, so the screen-on lock does not
        // outlive it.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) unlockScreenOn();
            }
        });
    }

    /**
     * Обработка навигации
     *
     * @param key        Тип навигации
     * @param state      Текущее состояние навигации
     * @param navigation Навигация, которую нужно применить к {@code state}
     * @return Результат обработки навигации
     */
    @Override
    public NavigationResult handleNavigation(NavigationKey key,
                                             NavigationState<Screen> state,
                                             Navigation<Screen> navigation) {
        final Screen currentScreen;
        // The opened entry is the target when there is one; without an entry, the node above the
        // current one is used, and when neither exists the defaults apply.
        if (navigation.getEntry() != null) {
            currentScreen = navigation.getEntry().getItem();
        } else if (state.getCurrentNode() != null
                && state.getCurrentNode().getParent() != null
                && state.getCurrentNode().getParent().getData() != null) {
            currentScreen = state.getCurrentNode().getParent().getData().getItem();
        } else {
            currentScreen = null;
        }

        if (currentScreen != null) {
            boolean isTransparent = isTransparentScreen(currentScreen);

            // Returning here leaves the options already applied for the screen underneath
            // untouched.
            if (isTransparent) {
                return NavigationResult.Ok;
            }
        }

        Options newOptions;
        if (currentScreen != null
                && currentScreen.getClass().getAnnotation(ScreenOptions.class) != null) {
            // Only an annotated class gets its own Options built from it; any other screen gets
            // the defaults as they are.
            newOptions = defaultOptions.mergeWith(new Options(currentScreen.getClass()));
        } else {
            newOptions = defaultOptions;
        }

        applyOptions(newOptions);

        return NavigationResult.Ok;
    }

    /**
     * Makes the same decision as handleNavigation but for the current node itself, so the options
     * of the state as it stands can be applied again.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Screen> state) {
        final Screen currentScreen;
        if (state.getCurrentNode() != null) {
            currentScreen = state.getCurrentNode().getData().getItem();
        } else {
            currentScreen = null;
        }

        if (currentScreen != null) {
            boolean isTransparent = isTransparentScreen(currentScreen);

            if (isTransparent) {
                return;
            }
        }

        Options newOptions;
        if (currentScreen != null
                && currentScreen.getClass().getAnnotation(ScreenOptions.class) != null) {
            newOptions = defaultOptions.mergeWith(new Options(currentScreen.getClass()));
        } else {
            newOptions = defaultOptions;
        }

        applyOptions(newOptions);
    }

    /**
     * Each option is set one way or the other, so every call fully overwrites what the previous
     * screen set; when both are set, force landscape wins over force portrait.
     */
    private void applyOptions(Options options) {
        if (options.isKeepScreenOn()) {
            lockScreenOn();
        } else {
            unlockScreenOn();
        }

        if (options.hasActionBar()) {
            showActionBar();
        } else {
            hideActionBar();
        }

        if (options.isForceLandscape()) {
            forceLandscapeOrientation();
        } else if (options.isForcePortrait()) {
            forcePortraitOrientation();
        } else {
            unlockOrientation();
        }

        if (options.isLockNavigationDrawer()) {
            lockDrawer();
        } else {
            unlockDrawer();
        }
    }

    private void hideActionBar() {
        ActionBar supportActionBar = activity.getSupportActionBar();

        if (supportActionBar != null) supportActionBar.hide();
    }

    private void showActionBar() {
        ActionBar supportActionBar = activity.getSupportActionBar();

        if (supportActionBar != null) supportActionBar.show();
    }

    private void forcePortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void forceLandscapeOrientation() {
        // Sensor landscape allows either landscape direction.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void unlockOrientation() {
        // USER returns rotation to the user's own preference.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * The first call creates the lock and then acquires it; later calls acquire only when the lock
     * is not held, because a reference-counted wake lock acquired twice would need two releases.
     */
    private void lockScreenOn() {
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) wakeLock.acquire();
        } else {
            setWakeModeKeepScreenOn(activity);
            wakeLock.acquire();
        }
    }

    /**
     * Does nothing when no lock has been created or the existing one is not held.
     */
    private void unlockScreenOn() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    /**
     * Builds a fresh SCREEN_BRIGHT_WAKE_LOCK tagged with this class's name; an existing lock is
     * released and dropped first.
     */
    private void setWakeModeKeepScreenOn(Context c) {
        boolean held = false;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                held = true;
                wakeLock.release();
            }
            wakeLock = null;
        }

        wakeLock = ((PowerManager) c.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());

        // the new lock takes over the held state of the old one
        if (held) {
            wakeLock.acquire();
        }
    }

    /**
     * Drawer locking is applied only when the activity is a ContainerActivity; otherwise it is
     * ignored.
     */
    private void lockDrawer() {
        if (activity instanceof ContainerActivity) {
            ((ContainerActivity) activity).lockDrawer();
        }
    }

    private void unlockDrawer() {
        if (activity instanceof ContainerActivity) {
            ((ContainerActivity) activity).unlockDrawer();
        }
    }

    /**
     * The annotation is checked first, so getView() is not consulted for an annotated class.
     */
    private boolean isTransparentScreen(Screen screen) {
        // is transparent screen by view or by annotation for screen
        return screen.getClass().isAnnotationPresent(IsTransparentScreen.class)
                || screen.getView().isTransparent();
    }
}
