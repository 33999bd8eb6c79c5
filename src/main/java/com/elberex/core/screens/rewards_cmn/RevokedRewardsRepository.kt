/*
 * Singleton in-memory store from Int keys to Boolean values; all its behaviour comes from
 * MemoryRepository.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.services.MemoryRepository

import javax.inject.Singleton

@Singleton
class RevokedRewardsRepository: MemoryRepository<Int, Boolean>()
