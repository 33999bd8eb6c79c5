/*
 * Declares a bodiless singleton object that carries no data beyond its type.
 */
package com.elberex.core.data

object IsMaterialInProgressComponent
