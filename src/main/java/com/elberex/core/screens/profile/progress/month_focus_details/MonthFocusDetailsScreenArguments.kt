package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.screens.ScreenArguments

/**
 * Declares no fields, so this screen is opened without any arguments.
 */
class MonthFocusDetailsScreenArguments : ScreenArguments
