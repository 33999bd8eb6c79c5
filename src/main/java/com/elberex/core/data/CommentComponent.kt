/*
 * Component holding one comment string.
 */
package com.elberex.core.data

class CommentComponent(val comment: String)
