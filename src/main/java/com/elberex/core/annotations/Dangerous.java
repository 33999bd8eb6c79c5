/*
 * Marker annotation with no members, kept only in source and dropped at compile time, which may be
 * placed on methods, fields, parameters, annotation types, types and local variables.
 */
package com.elberex.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({
        ElementType.METHOD,
        ElementType.FIELD,
        ElementType.PARAMETER,
        ElementType.ANNOTATION_TYPE,
        ElementType.TYPE,
        ElementType.LOCAL_VARIABLE
})
public @interface Dangerous {

}
