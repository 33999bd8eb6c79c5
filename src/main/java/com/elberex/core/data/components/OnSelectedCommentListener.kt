/*
 * Two callbacks, for a selected comment and an answer click, each taking the ComponentData and an
 * optional argument.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

interface OnSelectedCommentListener {
    fun onCommentSelected(item: ComponentData, argument: String? = null)
    fun onAnswerClick(item: ComponentData, argument: String? = null)
}
