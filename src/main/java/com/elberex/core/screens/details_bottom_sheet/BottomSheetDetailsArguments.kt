package com.elberex.core.screens.details_bottom_sheet

import com.elberex.screens.ScreenArguments

/**
 * Title and markdown description shown in the details bottom sheet.
 */
class BottomSheetDetailsArguments(
    val title: String,
    val description: String
) : ScreenArguments
