/*
 * Runtime-retained javax.inject qualifier for parameters and methods that tells one bound Context
 * apart from other bindings of that type.
 */
package com.elberex.screens.android.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AppContext {
}
