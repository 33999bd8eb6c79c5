/*
 * Declares a runtime-retained javax.inject qualifier for classes and functions, used to tell apart
 * otherwise identical injected bindings.
 */
package com.elberex.core.annotations

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.FUNCTION

@Target(CLASS, FUNCTION)
@Retention(RUNTIME)
@Qualifier
annotation class SingleModuleContainer
