/*
 * Injection qualifier, kept at runtime, for methods and parameters; it tells apart bindings of the
 * same type.
 */
package com.elberex.core.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Qualifier
public @interface RatingDao {
}
