/*
 * Screen arguments holding an optional starting profile tab and an optional deeper section.
 */
package com.elberex.core.screens.profile

import com.elberex.screens.ScreenArguments

open class ProfileMainArguments(
    val profileTab: ProfileModuleArguments.ProfileTab?,
    val deepPart: ProfileModuleArguments.DeepPart? = null
) : ScreenArguments
