/*
 * Declares a runtime-kept qualifier for methods and parameters; CertificatesFileDownloader uses it
 * to select its NamingRule.
 */
package com.elberex.core.screens.certificates;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface CertificateNamingRule {
}
