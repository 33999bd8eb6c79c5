/*
 * Deadline state whose clock icon MaterialsHolder tints with the correct color.
 */
package com.elberex.myteam.screens.materials.holders

object PassedByDeadline : DeadlineStatus()
