/*
 * Stateless marker whose presence in ComponentData is tested by class.
 */
package com.elberex.core.data

object HasStatusChangedComponent
