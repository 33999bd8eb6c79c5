/*
 * Wraps a parent's description text.
 */
package com.elberex.core.data

class ParentDescriptionComponent(val parentDescription: String)
