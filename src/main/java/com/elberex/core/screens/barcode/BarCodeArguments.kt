package com.elberex.core.screens.barcode

import com.elberex.screens.ScreenArguments

/**
 * callback gets the text of the code the scanner read.
 */
class BarCodeArguments(val callback: (String?) -> Unit) : ScreenArguments
