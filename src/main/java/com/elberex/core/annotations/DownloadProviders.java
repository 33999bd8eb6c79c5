/*
 * Qualifier annotation kept at runtime so the injector can read it, marking provider methods and
 * injection parameters to select one particular binding.
 */
package com.elberex.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface DownloadProviders {
}
