package com.elberex.authorization.beans

/**
 * One answer a form drop-down offers; value is null when the payload omits it.
 */
class FormAnswerDto(
        val id: Int,
        val value: String?)
