/*
 * A stateless singleton object whose only information is its type.
 */
package com.elberex.core.data

object SdQualityComponent
