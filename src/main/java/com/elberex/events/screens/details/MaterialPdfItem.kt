/*
 * Wraps one ApiFile, shown by EventMaterialsAdapter as a PDF row.
 */
package com.elberex.events.screens.details

import com.elberex.commonresources.data.api.ApiFile

class MaterialPdfItem(val file: ApiFile)
