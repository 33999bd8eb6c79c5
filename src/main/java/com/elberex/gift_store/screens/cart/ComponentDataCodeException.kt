/*
 * A `CodeException` that also carries a list of `ComponentData` along with its code and message.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException

class ComponentDataCodeException(
    code: Int,
    message: String,
    val components: List<ComponentData>) : CodeException(code, message)
