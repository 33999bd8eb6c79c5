/*
 * Memberless marker annotation; having no @Retention, it keeps the default class retention.
 */
package com.elberex.core.di.annotations;

public @interface ResultsDescription {
}
