/*
 * Runtime-retained qualifier marking the NamingRule binding; BaseApp's provideNamingRule uses it
 * to bind ShareNamingAndroidRule apart from other NamingRule bindings.
 */
package com.elberex.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Qualifier
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface ShareNamingRule {
}
