/*
 * The sealed base for repository events such as Completed and Failure; its subtypes must be
 * declared in this package and module.
 */
package com.elberex.core.services.repository

sealed class Event<DatabaseModel>
