/*
 * Root of a form: a list of sections that may be null.
 */
package com.elberex.authorization.beans

class FormDto(
        val sections: List<FormSectionDto>?)
