/*
 * reportPosition is the page to restore and is reset after scrolling; managerId selects whose
 * materials are loaded.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.screens.ScreenArguments

class ReportProgressLearningScreenArgument(
    var reportPosition: ReportModulePosition,
    val managerId: Int?
) : ScreenArguments
