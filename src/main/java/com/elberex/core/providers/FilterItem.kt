/*
 * Holds one resolved filter entry: module id, content type, title and sort order.
 */
package com.elberex.core.providers

class FilterItem(val moduleId: Int, val type: String, val title: String, val order: Int)
