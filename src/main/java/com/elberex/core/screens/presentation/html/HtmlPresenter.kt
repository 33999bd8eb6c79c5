/*
 * When the view is created, shows progress, resolves the content path, opens its index.html and
 * then invokes the arguments' callback. Only status "download" queries the interactor, on the IO
 * dispatcher; any throwable there shows an unzip error toast and yields null. A null path
 * navigates back instead of opening a page.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationPresenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HtmlPresenter @Inject constructor() : PresentationPresenter<HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(), CoroutineScope {

	override val coroutineContext: CoroutineContext get() = Dispatchers.Main + Job()

	override fun viewCreated() {
		super.viewCreated()

		launch(coroutineContext) {
			view.fadeInProgress()
			// Example: url "a/deck.zip" opens "a/deck/index.html".
			val path =
					if (arguments.status != "download") arguments.url.substringBeforeLast(".")
					else withContext(Dispatchers.IO) {
						try {
							interactor.getContentUri(arguments.url)
						} catch (e: Throwable) {
							view.showUnzipErrorToast()
							null
						}
					}

			view.fadeOutProgress()

			if (path != null) {
				view.openUrl("$path/index.html")
				arguments.callback()
			}
			else back()
		}
	}

}
