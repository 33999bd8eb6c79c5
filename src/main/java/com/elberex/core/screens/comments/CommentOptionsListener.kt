/*
 * Callbacks for a comment row's long-press menu, plus the check for whether that menu is offered.
 */
package com.elberex.core.screens.comments

interface CommentOptionsListener {
    abstract fun onClickCopy()
    abstract fun onClickReply()
    abstract fun isAvailableOptions(): Boolean
}
