/*
 * Declares an injection qualifier that is kept at runtime and can be placed on methods and
 * parameters, to tell apart bindings of the same type.
 */
package com.elberex.core.providers.admin_channel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface MessagesDao {
}
