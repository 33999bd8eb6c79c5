/*
 * Carries the single messageId a comments screen is opened with.
 */
package com.elberex.core.screens.comments

import com.elberex.screens.ScreenArguments

class CommentsArguments(val messageId: Int) : ScreenArguments
