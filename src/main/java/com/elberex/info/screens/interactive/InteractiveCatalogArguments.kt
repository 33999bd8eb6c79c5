package com.elberex.info.screens.interactive

import com.elberex.screens.ScreenArguments

/**
 * Holds the id of the info category whose interactive catalog is shown.
 */
class InteractiveCatalogArguments(val id: Int) : ScreenArguments
