/*
 * Stateless singleton; stored under its own class, so only its presence matters.
 */
package com.elberex.core.data

object EmptyComponent
