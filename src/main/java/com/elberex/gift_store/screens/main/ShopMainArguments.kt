/*
 * Holds a single integer id as this screen's arguments.
 */
package com.elberex.gift_store.screens.main

import com.elberex.screens.ScreenArguments

class ShopMainArguments(val id: Int) : ScreenArguments
