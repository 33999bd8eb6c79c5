/*
 * Runtime-retained flag, read through reflection, that turns table migration on or off for a
 * provider or an entity class.
 */
package com.elberex.core.data.db

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DatabaseAutoMigration(val enabled: Boolean = true)
