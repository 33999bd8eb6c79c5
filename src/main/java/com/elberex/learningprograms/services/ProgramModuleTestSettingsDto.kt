/*
 * Holds the tests block parsed from a module's default settings.
 */
package com.elberex.learningprograms.services

import com.elberex.core.data.common.CustomTestSettings

class ProgramModuleTestSettingsDto(
        val tests: CustomTestSettings
)
