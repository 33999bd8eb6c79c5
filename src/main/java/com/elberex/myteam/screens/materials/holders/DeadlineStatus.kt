/*
 * Sealed root of the four deadline states that MaterialsHolder maps to clock tints.
 */
package com.elberex.myteam.screens.materials.holders

sealed class DeadlineStatus
