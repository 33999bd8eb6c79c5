/*
 * Wraps a single progress description text.
 */
package com.elberex.core.data

class ProgressDescriptionComponent(val description: String)
