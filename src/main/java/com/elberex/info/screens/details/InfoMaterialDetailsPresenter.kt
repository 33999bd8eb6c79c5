/*
 * Drives the details screen for one info material: it pushes the title, description, image,
 * favorite state and action buttons into the view, and sends document and link taps to a PDF,
 * image or external-file viewer. Loading and reloading run as launched closures, while favorite,
 * is-new and view-date changes go through the interactor. The materialBean field is the state the
 * handlers read. On a tablet, setArguments clears it and forces a reload before the new arguments
 * are stored. The favorite listener is added in showed and removed in hided, so a change fired for
 * the same material id updates the star.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.isImageFile
import com.elberex.core.isPdf
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.moduleConfiguration
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.takeNotEmpty
import com.elberex.core.toBoolean
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoConstants
import com.elberex.info.InfoEvents
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.search.MaterialSearchTabletScreen
import com.elberex.info.services.InfoAnalitycService
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InfoMaterialDetailsPresenter @Inject constructor(
    private val eventBus: AppEventBus,
    @IsTablet private val isTablet: Boolean,
    private val analyticService: InfoAnalitycService
) : BaseDetailsPresenter<InfoAndroidRouter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(),
    CoroutineScope {

    internal var materialBean: InfoMaterial? = null

    /**
     * Each read builds a fresh Job on the Main dispatcher, so coroutines launched through this
     * scope are not children of one shared job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Computed once, on first access. It serializes the module's defaultSettings to JSON and
     * parses the result back as PdfSettings, and it is null when there is no moduleConfiguration.
     */
    private val settings: PdfSettings? by lazy {
        moduleConfiguration?.let {
            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            parser.gson.fromJson(parser.gson.toJson(it.defaultSettings), PdfSettings::class.java)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        view.hideContent()
    }

    override fun showed() {
        super.showed()
        eventBus.addListener(favoriteListener)
    }

    override fun reloadData() {
        launch(block = InfoMaterialDetailsPresenterReloadDataClosure(this))
    }

    /**
     * True when the tablet search screen is current, when a material is already held, or when the
     * category is CATEGORY_ALL or CATEGORY_SCREENSHOTS. For example, if another category is set,
     * no material is held and no search screen is current, the result is false.
     */
    override fun loadData(): Boolean =
        screen.getModule().router.currentScreen is MaterialSearchTabletScreen || materialBean != null || arguments.categoryId == InfoConstants.CATEGORY_ALL || arguments.categoryId == InfoConstants.CATEGORY_SCREENSHOTS

    override fun receiveData() {
        launch(coroutineContext, block = InfoMaterialDetailsPresenterReceiveDataClosure(this))
    }

    override fun hided() {
        eventBus.removeListener(favoriteListener)
    }

    override fun setArguments(value: MaterialsArguments) {
        // This applies only when existing arguments are being replaced on a tablet. The old
        // material is dropped and a reload is requested before super.setArguments stores the new
        // value.
        if (isTablet && arguments != null) {
            materialBean = null
            needReload()
            reloadData()
        }
        super.setArguments(value)
    }

    internal fun updateTitle(title: String?) {
        if (title != null) {
            view.showTitle(title)
        } else {
            view.hideTitle()
        }
    }

    internal fun updateDescription(content: String?) {
        if (content != null) {
            view.descriptionVisible(content)
        } else {
            view.descriptionInvisible()
        }
    }

    internal fun updateImage(image: Image?) {
        view.setImageUrl(image)
    }

    internal fun updateIsFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            view.setFavorite()
        } else {
            view.setUnfavorite()
        }
    }

    /**
     * A null bean leaves every button and the badge as they are. A link shows the link button and
     * does not touch the read button. A null statistic hides the new badge.
     */
    internal fun updateMaterialButton(bean: InfoMaterial?) {
        if (bean != null) {
            if (bean.isLink) {
                view.showLinkButton()
            } else {
                view.hideLinkButton()
                if (bean.isDocument) {
                    view.showReadButton()
                } else {
                    view.hideReadButton()
                }
            }

            if (bean.statistic?.isNew == true) {
                view.showIsNewBadge()
            } else {
                view.hideIsNewBadge()
            }
        }
    }

    /**
     * The analytics event is sent even when no material is held. The bean is flipped locally and
     * the view and bus are updated first, and the value is persisted on the IO dispatcher
     * afterwards.
     */
    fun onFavoriteClick() {
        analyticService.sendAddToFavoriteEvent()
        materialBean?.let {
            it.isFavorite = !it.isFavorite
            updateIsFavorite(it.isFavorite)
            if (it.isFavorite) {
                view.showFavoriteAddedMessage()
            } else {
                view.showFavoriteRemovedMessage()
            }
            eventBus.fireEventOnUiThread(InfoEvents.InfoFavoriteChanged(it.id, it.isFavorite))
            launch(Dispatchers.IO) {
                setIsFavorite(it.isFavorite)
            }
        }
    }

    fun onViewDocumentClick() {
        // A missing attachment counts as size 0L both for the download check and for the
        // free-space check.
        val isDownloaded = interactor.isDownloaded(materialBean?.attachment?.url, materialBean?.attachment?.size ?: 0L)
        // Opening needs a network connection or an existing download. Free space is only checked
        // when the file is not downloaded yet, so if the device is offline and the file is not
        // downloaded, the no-network toast is shown.
        if (interactor.isOnline() || isDownloaded) {
            if (isDownloaded || interactor.hasFreeSpace(materialBean?.attachment?.size ?: 0L)) {
                materialBean?.let { material ->
                    val attachment = material.attachment
                    val attachmentName = material.attachmentName
                    analyticService.sendDocumentStartLearnEvent(material.id, material.title)
                    analyticService.sendInfoMaterialOpenEvent()
                    if (attachment?.url?.isPdf() == true) {
                        // An empty attachmentName falls back to the material title.
                        val title = attachmentName.takeNotEmpty() ?: material.title
                        val url = attachment?.url.orEmpty()
                        val pdfSettings = settings
                        // The material's own customSettings take priority. Otherwise sharing
                        // follows the module's allowPdfSharing, which is null when the module
                        // settings are absent.
                        val materialSettings = material.customSettings ?: PdfSettingsBean(
                            pdfSettings?.allowPdfSharing?.toBoolean()
                        )
                        router.startPdfScreen(title, url, materialSettings, InfoMaterialDetailsPresenterOnViewDocumentClickInlinedLetLambda1(this))
                    } else if (attachment?.url?.isImageFile() == true) {
                        attachment?.url?.let {
                            router.startFullImageScreen(Image(it))
                            launch(block = InfoMaterialDetailsPresenterOnViewDocumentClickInlinedLetLambda2(this))
                        }
                    } else {
                        // The external file opens only when an attachment exists, but the
                        // follow-up closure is launched either way.
                        if (attachment != null) {
                            openExternalFile(ApiFile(attachment.url, attachment.size, attachmentName.takeNotEmpty() ?: material.title))
                        }
                        launch(block = InfoMaterialDetailsPresenterOnViewDocumentClickInlinedLetLambda3(this))
                    }
                }
            } else {
                view.showNoFreeSpaceToast()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    private fun openExternalFile(file: ApiFile) {
        runCoroutine(InfoMaterialDetailsPresenterOpenExternalFileClosure(this, file))
    }

    fun onLinkClick() {
        launch(coroutineContext, block = InfoMaterialDetailsPresenterOnLinkClickClosure(this))
    }

    /**
     * It reassigns the flag on the current bean and then persists it by that bean's id. A null
     * material makes this a no-op.
     */
    internal suspend fun setIsFavorite(favorite: Boolean) {
        materialBean?.let {
            it.isFavorite = favorite
            interactor.updateIsFavorite(it.id, it.isFavorite)
        }
    }

    /**
     * The flag is cleared and persisted only when it is still true, and a null statistic skips
     * both.
     */
    internal suspend fun clearIsNew() {
        materialBean?.statistic?.let {
            if (it.isNew) {
                it.isNew = false
                interactor.updateIsNew(it.id)
            }
        }
    }

    /**
     * The view date is written only when viewDate equals 0. A null statistic gives null, which is
     * not 0, so nothing is written.
     */
    internal suspend fun addViewDate() {
        materialBean?.let {
            if (it.statistic?.viewDate == 0) {
                interactor.updateViewDate(it.id)
            }
        }
    }

    // Gives the reload closure access to the base reload implementation
    internal fun superReloadData() {
        super.reloadData()
    }

    /**
     * Changes are matched against arguments.materialId rather than materialBean.id, so the star
     * updates even before a material is loaded.
     */
    private val favoriteListener = object : FavoriteListener() {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            arguments?.let {
                if (materialId == it.materialId) {
                    updateIsFavorite(isFavorite)
                }
            }
        }
    }
}
