/*
 * Deadline state whose clock icon MaterialsHolder tints with the notStarted color.
 */
package com.elberex.myteam.screens.materials.holders

object NeedPassWithAttention : DeadlineStatus()
