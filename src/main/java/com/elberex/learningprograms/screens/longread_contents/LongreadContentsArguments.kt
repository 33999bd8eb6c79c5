package com.elberex.learningprograms.screens.longread_contents

import com.elberex.screens.ScreenArguments

/**
 * Longread material [id] and the [uuid] of the page the reader is on.
 */
class LongreadContentsArguments(
    val id: Int,
    val uuid: String
) : ScreenArguments
