/*
 * Runtime qualifier for the MainThread binding; unlike the other qualifiers here it targets only
 * methods and parameters, not fields.
 */
package com.elberex.core.di.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface MainThread {}
