/*
 * Renders the info material details screen and forwards user actions to
 * InfoMaterialDetailsPresenter, which drives the view through its public show, hide and set
 * methods. Child views are looked up lazily under root, and bindView wires the link and tablet
 * favorite clicks. The favorite toggle lives in one of two places: on tablets it is a text view in
 * the layout, and on phones it is the options menu item captured in prepareMenu. Files, toasts and
 * snackbars go through services taken from the application assembly.
 */
package com.elberex.info.screens.details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import com.elberex.info.R
import java.io.File
import javax.inject.Inject

class InfoMaterialDetailsAndroidView @Inject constructor(
	private val deepLinkHandler: DeepLinkHandler
) : BaseDetailsView<InfoMaterialDetailsPresenter>() {

	/**
	 * Read once at construction, this flag decides whether each favorite update goes to the
	 * in-layout text view or to the menu item.
	 */
	private val isTablet = BaseApp.getApplication().assembly.getNamedInstance(
		Boolean::class.javaObjectType,
		IsTablet::class.java
	)

	/**
	 * Null until prepareMenu runs, so a phone favorite update made before then changes no icon.
	 */
	private var favoriteMenuItem: MenuItem? = null

	private val fileOpenProvider = BaseApp.getApplication().assembly.getInstance(FileOpenProvider::class.java)

	/**
	 * Each lookup runs on first access against root, so none of these may be touched before the
	 * layout is inflated.
	 */
	private val imageView: ElberexImageView by lazy { root.findViewById(R.id.material_image) }
	private val favoriteTextView: TextView by lazy { root.findViewById(R.id.favorite) }
	private val titleTextView: TextView by lazy { root.findViewById(R.id.material_title) }
	private val readButton: View by lazy { root.findViewById(R.id.material_button_read) }
	private val emptyView: View by lazy { root.findViewById(R.id.details_empty) }
	private val contentView: View by lazy { root.findViewById(R.id.details_content) }
	private val linkButton: View by lazy { root.findViewById(R.id.material_button_link) }
	private val isNewBadge: CounterBadge by lazy { root.findViewById(R.id.is_new) }
	private val descriptionView: TextView by lazy {
		root.findViewById(R.id.material_description_web_view)
	}

	/**
	 * Kept as a single instance and attached only by showReadButton, so the read button has no
	 * click handler until that call.
	 */
	private val onReadClickListener = View.OnClickListener {
		presenter.onViewDocumentClick()
	}

	private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)


	override fun bindView(view: View) {
		hideKeyboard(view)
		view.findViewById<View>(R.id.details_root)
			.setLayerType(View.LAYER_TYPE_HARDWARE, null)

		linkButton.setOnClickListener {
			presenter.onLinkClick()
		}

		// Phones hide the in-layout toggle because their favorite action is the toolbar menu item
		// instead.
		if (!isTablet) {
			favoriteTextView.visibility = View.GONE
		} else {
			TextViewCompat.setCompoundDrawableTintList(
				favoriteTextView,
				ContextCompat.getColorStateList(
					context,
					R.color.selector_favorite_toggle_disable
				)
			)

			// Haptic feedback fires before the presenter is told to toggle the favorite.
			favoriteTextView.setOnClickListener {
				hapticsService.trigger(it)
				presenter.onFavoriteClick()
			}
		}

	}


	override fun getLayoutId() = R.layout.screen_info_details

	override fun getMenuResourceId() = R.menu.menu_favorite

	override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
		// The favorite item is handled here but is still passed to the superclass, like every
		// other item.
		if (menuItem.itemId == R.id.favorite) {
			hapticsService.trigger(root)
			presenter.onFavoriteClick()
		}

		return super.onMenuItemSelected(menuItem)
	}

	override fun prepareMenu(menu: Menu) {
		// Captured before calling super so that later setFavorite or setUnfavorite calls can
		// change its icon.
		favoriteMenuItem = menu.findItem(R.id.favorite)
		super.prepareMenu(menu)
	}

	fun showTitle(title: String?) {
		titleTextView.visibility = View.VISIBLE
		titleTextView.text = title
		// The screen title is set too, so the toolbar and the in-layout heading show the same
		// text; hideTitle hides only the heading.
		setTitle(title)
	}

	fun hideTitle() {
		titleTextView.visibility = View.GONE
	}

	fun setUnfavorite() {
		if (isTablet) {
			favoriteTextView.setText(R.string.common_add_to_favorites_button)
			favoriteTextView.isSelected = false
		} else {
			favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
			// Invalidating makes the platform redraw the menu with the plain bookmark icon.
			invalidateOptionsMenu()
		}
	}

	fun setFavorite() {
		if (isTablet) {
			favoriteTextView.setText(R.string.common_in_favorites_text)
			favoriteTextView.isSelected = true
		} else {
			// The active icon is tinted with the favoriteActive colour before it is set.
			favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))

		}
	}

	override fun showNoNetworkToast() {
		Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
	}

	fun hideReadButton() {
		readButton.visibility = View.GONE
	}

	fun descriptionVisible(description: String) {
		descriptionView.visibility = View.VISIBLE
		// The text is rendered as Markdown through toMarkDown rather than set as plain text.
		descriptionView.toMarkDown(description)
	}

	fun descriptionInvisible() {
		descriptionView.visibility = View.GONE
	}

	fun setImageUrl(image: Image?) {
		this.imageView.setImage(image)
	}

	fun showReadButton() {
		readButton.visibility = View.VISIBLE
		readButton.setOnClickListener(onReadClickListener)
	}

	/**
	 * The empty stub and the content are shown one at a time; root is made visible again in case
	 * hideContent hid it.
	 */
	fun showEmptyStub() {
		root.visibility = View.VISIBLE
		emptyView.visibility = View.VISIBLE
		contentView.visibility = View.GONE
	}

	fun showContent() {
		root.visibility = View.VISIBLE
		emptyView.visibility = View.GONE
		contentView.visibility = View.VISIBLE
	}

	fun showNoFreeSpaceToast() {
		Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
	}

	fun showIsNewBadge() {
		isNewBadge.visibility = View.VISIBLE
	}

	fun hideIsNewBadge() {
		isNewBadge.visibility = View.GONE
	}

	fun showLinkButton() {
		linkButton.visibility = View.VISIBLE
	}

	fun hideLinkButton() {
		linkButton.visibility = View.GONE
	}

	/**
	 * Hides the whole root, stub included, until showContent or showEmptyStub brings it back.
	 */
	fun hideContent() {
		root.visibility = View.GONE
	}

	fun showFavoriteAddedMessage() {
		FavoriteAddedSnackBar(root)
	}

	fun showFavoriteRemovedMessage() {
		FavoriteRemovedSnackBar(root)
	}

	fun openFile(file: File) {
		fileOpenProvider.openFile(context, file)
	}
}
