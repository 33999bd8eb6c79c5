/*
 * Dependency-injection qualifier, kept at runtime, that marks methods and parameters to tell their
 * bindings apart.
 */
package com.elberex.discover;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface DiscoverDao {
}
