/*
 * Option variant whose answer content is plain text.
 */
package com.elberex.myteam.services.dtos.answers

class StringOption(
    val answer: String,
) : Option
