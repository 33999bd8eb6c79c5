/*
 * Empty marker interface: implementers gain a type tag, no members.
 */
package com.elberex.core.screens.screen_interfaces

interface ContentScreen
