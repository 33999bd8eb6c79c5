package com.elberex.discover.screens.pager

import com.elberex.screens.ScreenArguments

/**
 * Carries no data; the pager screen needs no input.
 */
class DiscoverPagerArguments() : ScreenArguments
