/*
 * Checks how ShopItemMapper turns a ShopItemDto into component data. With the flag set to true, an
 * item that cannot be had carries ErrorComponent 7001 and no IsEnabledComponent. Without the flag,
 * the ordered amount shows as a CountComponent with an IsLockComponent and no error, whatever the
 * stock fields say.
 */
package com.elberex.gift_store

import com.elberex.core.data.CountComponent
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.gift_store.data.dtos.ShopItemDto
import com.elberex.gift_store.services.ShopItemMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GiftStoreTestApp::class)
class ShopItemMapperTest {

    @Test
    fun cartItemThatCannotBeHadCarriesTheError() {
        // Zero stock, not unlimited and not available together leave this item impossible to get.
        val data = ShopItemMapper(true).map(ShopItemDto(id = 5, availableCount = 0, isUnlimited = 0, isAvailable = 0, amount = 1))
        assertEquals(7001, (data.data[ErrorComponent::class.java] as ErrorComponent).code)
        assertNull(data.data[IsEnabledComponent::class.java])
    }

    @Test
    fun orderedItemShowsItsAmountLockedWhateverTheStock() {
        // Unlimited stock yet not available would be contradictory for a cart, and the mapper is
        // expected to ignore both fields here.
        val data = ShopItemMapper().map(ShopItemDto(id = 3, availableCount = 9, isUnlimited = 1, isAvailable = 0, amount = 2))
        assertEquals(2L, (data.data[CountComponent::class.java] as CountComponent).value)
        assertTrue(data.data.containsKey(IsLockComponent::class.java))
        assertNull(data.data[ErrorComponent::class.java])
    }
}
