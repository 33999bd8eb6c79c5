/*
 * Annotation placed on screen classes to declare their display settings. It is kept at runtime so
 * Options can read it by reflection, and any element left out stays NOT_SET.
 */
package com.elberex.screens.android.screenoptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Основные настройки экрана
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ScreenOptions {
    OptionValue keepScreenOn() default OptionValue.NOT_SET;
    OptionValue forceLandscape() default OptionValue.NOT_SET;
    OptionValue forcePortrait() default OptionValue.NOT_SET;
    OptionValue hasActionBar() default OptionValue.NOT_SET;
    OptionValue lockNavigationDrawer() default OptionValue.NOT_SET;
}
