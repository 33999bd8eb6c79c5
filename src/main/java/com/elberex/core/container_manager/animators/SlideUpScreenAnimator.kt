/*
 * Screen animator in which an entering screen rises from below and a leaving screen slides down;
 * pops play these in reverse.
 */
package com.elberex.core.container_manager.animators

import com.elberex.core.container_manager.animations.SlideDownViewAnimation
import com.elberex.core.container_manager.animations.SlideUpViewAnimation

class SlideUpScreenAnimator : InOutScreenAnimator(SlideUpViewAnimation(), SlideDownViewAnimation())
