/*
 * Holds info text together with an optional icon resource id.
 */
package com.elberex.core.data

class InfoComponent(val info: String, val icon: Int? = null)
