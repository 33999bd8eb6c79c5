/*
 * A serializable option choice whose correct field holds 1 or 0.
 */
package com.elberex.finaltest.data.common.dto

import java.io.Serializable

class UserAnswersDTO(
    var id: Int = 0,
    var correct: Int = 0
) : Serializable
