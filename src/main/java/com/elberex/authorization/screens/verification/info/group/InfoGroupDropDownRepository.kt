/*
 * Singleton store keyed by parent id, holding id and title pairs.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.core.services.MemoryRepository
import javax.inject.Singleton

@Singleton
class InfoGroupDropDownRepository : MemoryRepository<Int, Pair<Int, String>>()
