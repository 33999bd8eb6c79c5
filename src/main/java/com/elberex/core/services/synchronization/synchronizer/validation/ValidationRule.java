/*
 * Field annotation kept at runtime so the reflective field checker can read it; both flags default
 * to allowing the value.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValidationRule {

    boolean canBeNull() default true;

    boolean canBeDefault() default true;
}
