/*
 * Holds the optional manager id for the materials screen; null falls back to the current user.
 */
package com.elberex.myteam.screens.materials

import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MaterialScreenArguments @Inject constructor(val managerId: Int?) : ScreenArguments
