/*
 * Module synchronizable base that only adds the owning module's id.
 */
package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.ModuleSynchronizable

abstract class SupportSynchronizable(val moduleId: Int): ModuleSynchronizable
