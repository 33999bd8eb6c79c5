/*
 * Base manager unchanged: it subscribes one listener, and its recalculation always yields 0.
 */
package com.elberex.core.new_support_services

class EmptyEventListenersManager(moduleId: Int): SupportEventListenersManager(moduleId)
