/*
 * Memberless marker interface; implementing it adds only the type.
 */
package com.elberex.core.screens.screen_interfaces

interface SourceBlockinScreen
