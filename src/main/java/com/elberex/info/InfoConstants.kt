/*
 * Holds the module id, a settings key name and two negative category ids.
 */
package com.elberex.info

object InfoConstants {
    const val INFO_MODULE_ID = 43781
    const val IS_CERTIFICATES_AVAILABLE = "isCertificatesEnabled"

    const val CATEGORY_SCREENSHOTS = -300
    const val CATEGORY_ALL = -400
}
