/*
 * Carries an optional update bean and a flag that asks for the last build; both default to off.
 */
package com.elberex.core.screens.update_screen

import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.screens.ScreenArguments

class UpdateArguments(
        val updateApkBean: UpdateApkBean? = null,
        val requestLastBuild: Boolean = false)
    : ScreenArguments
