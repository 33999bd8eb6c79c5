/*
 * Carries optional custom PDF settings, where null means none were supplied.
 */
package com.elberex.core.data

import com.elberex.core.data.api.PdfSettingsBean

class PdfSettingsComponent(
    val customSettings: PdfSettingsBean?
) {
}
