/*
 * Singleton in-memory store of dropdown selections keyed by dropdown id.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.core.services.MemoryRepository
import javax.inject.Singleton

@Singleton
class FormDropDownRepository: MemoryRepository<Int, String>()
