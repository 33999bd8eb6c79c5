/*
 * Deadline state whose clock icon MaterialsHolder tints with the wrong color.
 */
package com.elberex.myteam.screens.materials.holders

object NotPassedInDeadline : DeadlineStatus()
