package com.elberex.learningprograms.screens.longread_contents

import com.elberex.screens.ResultScreenArguments

/**
 * The page chosen in the contents: its [uuid] and its [position] in page order.
 */
class LongreadContentsResultArgument(
    val uuid: String?,
    val position: Int
) : ResultScreenArguments()
