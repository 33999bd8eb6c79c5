/*
 * Holds the values a description details screen is opened with, injected as one ScreenArguments
 * object.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

/**
 * The presenter reads header, programProgressComponent and ratingComponent to fill the view, and
 * programId plus both flags to open follow-up screens.
 */
class DescriptionDetailsArguments @Inject constructor(val programId: Int,
                                                      val header: ComponentData?,
                                                      val programProgressComponent: ComponentData?,
                                                      val ratingComponent: ComponentData?,
                                                      val isPassedProgram: Boolean,
                                                      val isFeedbackAvailable: Boolean) : ScreenArguments
