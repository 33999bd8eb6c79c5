/*
 * Screen arguments with a title, group text and parentId, which defaults to null.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.screens.ScreenArguments

class InfoGroupDropDownArguments(val title: String, val group: String, val parentId: Int? = null) : ScreenArguments
