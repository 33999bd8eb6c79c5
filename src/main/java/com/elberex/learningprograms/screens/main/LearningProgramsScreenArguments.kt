/*
 * Marker ScreenArguments type for this screen; it carries no data.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.screens.ScreenArguments

class LearningProgramsScreenArguments : ScreenArguments {
}
