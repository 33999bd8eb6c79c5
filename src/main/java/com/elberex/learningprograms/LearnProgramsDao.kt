/*
 * Injection qualifier, kept at runtime, usable on functions and value parameters.
 */
package com.elberex.learningprograms

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class LearnProgramsDao
