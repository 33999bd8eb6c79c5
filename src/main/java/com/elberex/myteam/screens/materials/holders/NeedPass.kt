/*
 * Deadline state whose clock icon MaterialsHolder tints with blackTransparent25.
 */
package com.elberex.myteam.screens.materials.holders

object NeedPass : DeadlineStatus()
