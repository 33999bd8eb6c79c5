/*
 * Runtime annotation for screen classes, readable by reflection, with a save flag that defaults to
 * false.
 */
package com.elberex.screens.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IsTransparentScreen {
    boolean save() default false;
}
