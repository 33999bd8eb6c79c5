/*
 * Carries the interaction id and whether the popup was opened from the menu.
 */
package com.elberex.learn.screens.interaction.popup_on_video_end

import com.elberex.screens.ScreenArguments

class InteractionVideoPopupArguments(val interactionId: Int, val isFromMenu: Boolean) : ScreenArguments
