/*
 * Holds five per-screen display settings as three-state values, filled from a ScreenOptions
 * annotation, by copying, or through the boolean setters. Getters report true only for ENABLED, so
 * NOT_SET reads as false, and setters only ever write ENABLED or DISABLED. mergeWith layers one
 * set over another into a new object.
 */
package com.elberex.screens.android.screenoptions;

import com.elberex.screens.Screen;

public class Options {

    /**
     * Every field starts as NOT_SET, so a default instance returns false from every getter and
     * gives way to the other side in a merge.
     */
    private OptionValue keepScreenOn = OptionValue.NOT_SET;
    private OptionValue forceLandscape = OptionValue.NOT_SET;
    private OptionValue forcePortrait = OptionValue.NOT_SET;
    private OptionValue hasActionBar = OptionValue.NOT_SET;
    private OptionValue lockNavigationDrawer = OptionValue.NOT_SET;

    public Options() {
    }

    public Options(Class<? extends Screen> clazz) {
        // Reads the annotation placed on the given class; ScreenOptions has runtime retention,
        // which is what makes this lookup possible.
        ScreenOptions annotation = clazz.getAnnotation(ScreenOptions.class);

        keepScreenOn = annotation.keepScreenOn();
        forceLandscape = annotation.forceLandscape();
        forcePortrait = annotation.forcePortrait();
        hasActionBar = annotation.hasActionBar();
        lockNavigationDrawer = annotation.lockNavigationDrawer();
    }

    public Options(Options options) {
        this.keepScreenOn = options.keepScreenOn;
        this.forceLandscape = options.forceLandscape;
        this.forcePortrait = options.forcePortrait;
        this.hasActionBar = options.hasActionBar;
        this.lockNavigationDrawer = options.lockNavigationDrawer;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn.equals(OptionValue.ENABLED);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn ? OptionValue.ENABLED : OptionValue.DISABLED;
    }

    public boolean isForceLandscape() {
        return forceLandscape.equals(OptionValue.ENABLED);
    }

    public boolean isForcePortrait() {
        return forcePortrait.equals(OptionValue.ENABLED);
    }

    public void setForceLandscape(boolean forceLandscape) {
        this.forceLandscape = forceLandscape ? OptionValue.ENABLED : OptionValue.DISABLED;
    }

    public void setForcePortrait(boolean forcePortrait) {
        this.forcePortrait = forcePortrait ? OptionValue.ENABLED : OptionValue.DISABLED;
    }

    public boolean hasActionBar() {
        return hasActionBar.equals(OptionValue.ENABLED);
    }

    public void setHasActionBar(boolean hasActionBar) {
        this.hasActionBar = hasActionBar ? OptionValue.ENABLED : OptionValue.DISABLED;
    }

    public boolean isLockNavigationDrawer() {
        return lockNavigationDrawer.equals(OptionValue.ENABLED);
    }

    public void setLockNavigationDrawer(boolean lockNavigationDrawer) {
        this.lockNavigationDrawer = lockNavigationDrawer ? OptionValue.ENABLED : OptionValue.DISABLED;
    }

    /**
     * The argument's values win unless they are NOT_SET, in which case this object's value is
     * used. Example: this.keepScreenOn ENABLED with options.keepScreenOn NOT_SET gives ENABLED,
     * while options.keepScreenOn DISABLED gives DISABLED. The result is a new object built from a
     * copy of the argument, and no field of either input is reassigned.
     */
    public Options mergeWith(Options options) {
        Options merged = new Options(options);

        if (options.keepScreenOn.equals(OptionValue.NOT_SET)) merged.keepScreenOn = keepScreenOn;
        if (options.forceLandscape.equals(OptionValue.NOT_SET)) merged.forceLandscape = forceLandscape;
        if (options.forcePortrait.equals(OptionValue.NOT_SET)) merged.forcePortrait = forcePortrait;
        if (options.hasActionBar.equals(OptionValue.NOT_SET)) merged.hasActionBar = hasActionBar;
        if (options.lockNavigationDrawer.equals(OptionValue.NOT_SET)) merged.lockNavigationDrawer = lockNavigationDrawer;

        return merged;
    }
}
