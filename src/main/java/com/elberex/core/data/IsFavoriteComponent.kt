/*
 * Declares a singleton without fields, so it carries no value beyond identity.
 */
package com.elberex.core.data

object IsFavoriteComponent {
}
