/*
 * Sets up a module activity that shows the Up arrow in the action bar and hosts its screens in the
 * transparent container view. Screens slide in and out during transitions. After the base class
 * registers its own post-navigation controllers, it also adds an action-bar navigation controller
 * to the module router.
 */
package com.elberex.view

import android.os.Bundle
import com.elberex.R
import com.elberex.core.container_manager.ScreenAnimatorContainerManager
import com.elberex.core.container_manager.animations.SlideInViewAnimation
import com.elberex.core.container_manager.animations.SlideOutViewAnimation
import com.elberex.core.container_manager.animators.InOutScreenAnimator
import com.elberex.core.navigation.controllers.ActionBarNavigationController
import com.elberex.screens.android.app.activity.ModuleActivity

class SingleModuleActivity : ModuleActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
	}

	override fun bindView() {
		super.bindView()
		// This is assigned after super.bindView(), so it overrides any container the base class
		// set there.
		activityContainer = findViewById(R.id.transparent_container)
	}

	override fun addPostNavigationControllerToModuleRouter() {
		super.addPostNavigationControllerToModuleRouter()
		// The !! throws if currentModuleRouter is still null when this runs.
		currentModuleRouter!!.addRouterPostNavigationController(
			ActionBarNavigationController(this)
		)
	}

	override fun getContainerManager() = ScreenAnimatorContainerManager(
		InOutScreenAnimator(
			SlideInViewAnimation(),
			SlideOutViewAnimation()
		)
	)

	override fun getLayoutResource() = R.layout.activity_module_elberex
}
