/*
 * Pairs one option's integer id with its non-null answer text.
 */
package com.elberex.tasks.data.api.response

class TaskFieldOptionsDto(val id: Int, val answer: String)
