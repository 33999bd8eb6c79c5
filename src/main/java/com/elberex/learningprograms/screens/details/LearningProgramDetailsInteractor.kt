/*
 * Gives the learning program details screen one place to load a program, track downloads, record
 * material views and SCORM progress, and manage favorites and files. Program data comes from the
 * compound repository, which reports success, error and completion to an EmitListener. Material
 * statistics are written locally through learningProgramsCompoundProvider, which makes them
 * visible to hasOfflineStatistic. Downloads are handled by the DownloadManager. Progress listeners
 * are registered on it and should later be unregistered with the matching call. Custom test
 * settings are merged into each material when a whole program is prepared or a single material is
 * read.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.beans.Download
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.screens.pdf.PdfInteractor
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramHeaderMapper
import com.elberex.learningprograms.services.repo.LearningProgramProgressMapper
import com.elberex.learningprograms.services.repo.LearningProgramRatingMapper
import com.elberex.learningprograms.services.repo.LearningProgramSectionMaterialMapper
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor

import java.io.File

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class LearningProgramDetailsInteractor @Inject constructor():Interactor() ,CoroutineScope{

    /**
     * Each read of this property builds a new Job, so coroutines launched through this scope have
     * no common parent job and run on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    companion object{
        // Identifiers for the header, sections, progress and rating components of the details
        // screen.
        const val HEADER_COMPONENT = "header_component"
        const val SECTIONS_COMPONENT = "sections_component"
        const val PROGRESS_COMPONENT = "progress_component"
        const val RATING_COMPONENT = "rating_component"
    }

    /**
     * The repository is created on first access, and the closure receives this interactor.
     */
    internal val compoundRepository: LearningProgramCompoundRepository by lazy(
        LearningProgramDetailsInteractorSpecialInlinedGetRepositoryClosure(this)
    )
    /**
     * These services are looked up from the application assembly when the interactor is
     * constructed, unlike the lazy ones, which are resolved on first use.
     */
    private val userStorage = BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java)

    private val scormStatusProvider = BaseApp.getApplication().getAssembly().getInstance(ScormStatusProvider::class.java)

    internal val learningProgramsCompoundProvider = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsCompoundProvider::class.java)

    private val keyValueStore = BaseApp.getApplication().getAssembly().getInstance(KeyValueStore::class.java)

    private val api = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsApiService::class.java)

    internal val learningProgramHeaderMapper = BaseApp.getApplication().getAssembly().getInstance(LearningProgramHeaderMapper::class.java)

    internal val learningProgramSectionMaterialMapper = BaseApp
        .getApplication().getAssembly().getInstance(LearningProgramSectionMaterialMapper::class.java)

    internal val learningProgramProgressMapper = BaseApp.getApplication().getAssembly().getInstance(LearningProgramProgressMapper::class.java)

    internal val learningProgramRatingMapper = BaseApp.getApplication().getAssembly().getInstance(LearningProgramRatingMapper::class.java)

    private val favoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)

    private val networkStateProvider: NetworkStateProvider by lazy(
        LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure
    )

    private val memoryService: MemoryService by lazy(
        LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure2
    )

    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy(
        LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure3
    )

    internal val eventBus = BaseApp.getApplication().getAssembly().getInstance(AppEventBus::class.java)

    private val downloadManager: DownloadManager by lazy(
        LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure4
    )

    private val fileInteractor = BaseApp.getApplication().getAssembly().getInstance(PdfInteractor::class.java)

    private val fileContextInteractor = BaseApp.getApplication().getAssembly().getInstance(FileContextInteractor::class.java)

    private val fileDownloadStateProvider = BaseApp.getApplication().getAssembly().getInstance(FileDownloadStateProvider::class.java)

    /**
     * Starts as null, and nothing in this class assigns it, so readers must handle the null case.
     */
    internal var programData: LearningProgram? = null

    fun clearFirstVideoWatched() {
        // Stores true under the "is_first_video" key whenever this is called.
        keyValueStore.setBoolean("is_first_video",true)
    }

    fun dropChecked(id: Int) {
        learningProgramsCompoundProvider.dropIsChecked(id)
    }

    fun getLearningProgram(id:Int, listener: EmitListener<ComponentData>){
         // Requests the program by its ID with SCORM statistics included. The three closures route
         // success, error and completion to the given listener.
         compoundRepository.getData(
             EmitBuilder<LearningProgramsDatabase>()
                 .onSuccess(LearningProgramDetailsInteractorGetLearningProgramClosure(this, id, listener))
                 .onError(LearningProgramDetailsInteractorGetLearningProgramClosure2(listener))
                 .onCompleted(LearningProgramDetailsInteractorGetLearningProgramClosure3(listener))
                 .build(),
             LearningProgramsDataRepository.ID(id),
             LearningProgramsDataRepository.WithScormStatistic
         )
    }

    /**
     * Replaces each material's customSettings with the provider settings merged with the
     * material's own settings. If sections is null, nothing changes, and a section whose materials
     * are null is skipped. For example, two sections holding 3 materials and null materials lead
     * to 3 merges.
     */
    internal fun applyCustomSettings(program:LearningProgram){
        val settings = customSettingsProvider.settings
        program.sections?.let { list ->
            list.flatMap {
                it.materials ?: emptyList()
            }.forEach {
                it.customSettings = settings.merge(it.customSettings)
            }
        }
    }

    fun getUserId(): Int {
        return userStorage.getUser().id
    }

    fun getDownloadStatus(downloadable: Downloadable?):String{
        return downloadManager.getStatus(downloadable)
    }

    fun pauseDownload(downloadable: Downloadable?) {
        // A null downloadable is ignored, so nothing is paused.
        if(downloadable != null) {
            downloadManager.pause(downloadable.getId(),downloadable.getType())
        }
    }

    suspend fun getDownloadsInQueue():List<Download>{
        return downloadManager.getDownloadsInQueue()
    }

    fun removeLearnProgram(id: Int, type: String, downloadable: Downloadable?) {
        // Does nothing when downloadable is null, even though id and type are given.
        if(downloadable != null){
            downloadManager.remove(id,type,downloadable)
        }
    }

    fun isOnline():Boolean{
        return networkStateProvider.isConnected()
    }

    fun hasFreeSpace(size: Long): Boolean {
        // The comparison is strict, so when the first value of the storage info equals size, for
        // example 500 and 500, this returns false.
        return memoryService.getStorageInfo().first > size
    }

    fun downloadLearningProgram(downloadable: Downloadable?){
        // Only QualityDownloadable instances start a download. A null or any other Downloadable is
        // dropped silently.
        if(downloadable is QualityDownloadable) downloadManager.download(downloadable)

    }

    /**
     * Each registration here should be matched by unregisterDownloadProgressListener so the
     * manager stops calling back into the presenter.
     */
    fun registerDownloadProgressListener(listener: LearningProgramDetailsPresenter){
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterDownloadProgressListener(listener: LearningProgramDetailsPresenter){
        downloadManager.unregisterProgressListener(listener)
    }



    fun getActualProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    fun addUrlViewStatistic(id:Int){
        // Records the link as fully viewed and completed, using the current time in seconds as the
        // start time. Then it runs the coroutine closure, which the document, image, PDF and HTML
        // variants do not do.
        learningProgramsCompoundProvider.addMaterialStatistic(
            ProgramMaterialOfflineStatistic().apply {
                this.id = id
                type = "link"
                startTime = SystemExt.currentTimeSeconds()
                percent = 100
                status = "completed"
            }
        )
        runCoroutine(LearningProgramDetailsInteractorAddUrlViewStatisticClosure2(this))
    }

    fun addDocumentViewStatistic(id:Int){
        // Same record as the link case but with type "document", and no coroutine is started
        // afterwards.
        learningProgramsCompoundProvider.addMaterialStatistic(
            ProgramMaterialOfflineStatistic().apply {
                this.id = id
                type = "document"
                startTime = SystemExt.currentTimeSeconds()
                percent = 100
                status = "completed"
            }
        )
    }

    fun addPdfViewStatistic(id:Int){
        // Same record again with type "pdf", and no coroutine follows.
        learningProgramsCompoundProvider.addMaterialStatistic(
            ProgramMaterialOfflineStatistic().apply {
                this.id = id
                type = "pdf"
                startTime = SystemExt.currentTimeSeconds()
                percent = 100
                status = "completed"
            }
        )
    }

    suspend fun getScormDataList(ids:List<Int>):List<MaterialScormStatisticDto>{
        // When offline, the API is not called, so an empty result does not mean the materials have
        // no SCORM statistics.
        if(!isOnline()) return emptyList()
        return api.getScormStatisticByMaterialIds(ids).success.items
    }

    fun addScormStatistic(id:Int, scormData:String){
        // Only the first material returned for the ID is used. If it has a statistic, that
        // statistic is copied into the model; otherwise a fresh SCORM model with percent 100 and
        // no status is used.
        val materialArray = learningProgramsCompoundProvider.getMaterialByIds(id)
        var material = materialArray.firstOrNull()
        val model = material?.statistic?.let { ProgramMaterialOfflineStatistic(it) } ?: ProgramMaterialOfflineStatistic().apply {
            this.id = id
            type = "scorm"
            percent = 100
        }
        // When no data field can be extracted from scormData, the merge below is skipped. Both
        // records are still written, using whatever the model already holds.
        val dataField = scormStatusProvider.getDataField(scormData)
        if(dataField != null){
            val oldData = scormStatusProvider.getScormData(model.data ?: "")
            val newData = scormStatusProvider.getScormData(dataField)
            // The stored data keeps the better of the previous and the new attempt, while
            // lastScormAttempt always keeps the raw new field.
            val bestData = scormStatusProvider.getBest(oldData, newData)
            model.data = bestData.data
            model.lastScormAttempt = dataField
            // The status follows the latest attempt, not the best one
            val status = when (newData.status){
                "completed" -> "completed"
                "incomplete" -> "in_progress"
                else -> "appointed"
            }
            // A completed status is never downgraded. For example, a model that is already
            // "completed" stays completed after an "incomplete" attempt, though lastScormAttempt
            // is still updated.
            if(model.status != "completed")
                model.status = status

            // Points are filled in only when the new attempt counts as completed, and they come
            // from the material's scores.
            if(scormStatusProvider.isCompleted(dataField)){
                model.points = learningProgramsCompoundProvider.getMaterialScores(id)
            }
        }
        // The raw last attempt is saved with the model's ID and updatedAt. Then the full model is
        // saved as the material statistic.
        learningProgramsCompoundProvider.addScormStatistic(
            MaterialScormStatistic().apply {
                this.id = model.id
                this.data = model.lastScormAttempt ?: ""
                this.updatedAt = model.updatedAt
            }
        )
        learningProgramsCompoundProvider.addMaterialStatistic(model)
    }

    fun addHtmlViewStatistic(id: Int) {
        // Same completed record with type "html", used for HTML materials.
        learningProgramsCompoundProvider.addMaterialStatistic(
            ProgramMaterialOfflineStatistic().apply {
                this.id = id
                type = "html"
                startTime = SystemExt.currentTimeSeconds()
                percent = 100
                status = "completed"
            }
        )
    }

    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        // Applies the same settings merge as applyCustomSettings but to one material. It returns
        // null when no material has this ID.
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        val settings = customSettingsProvider.settings
        if (material != null) {
            material.customSettings = settings.merge(material.customSettings)
        }
        return material
    }

    fun hasOfflineStatistic():Boolean{
        // Becomes true once any of the add*Statistic methods has stored a changed statistic
        // through the provider.
        return learningProgramsCompoundProvider.hasChangedStatistic()
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }

    fun downloadImmediately(it:Downloadable){
        // Hands the item straight to the manager's immediate download, without the
        // QualityDownloadable check used by downloadLearningProgram.
        downloadManager.downloadImmediately(it)
    }

    suspend fun setIsFavorite(id:Int,value:Boolean){
        // If the program is not stored locally, no favorite update is made and the value is
        // ignored.
        val program = learningProgramsCompoundProvider.getLearningProgramsByIds(id).firstOrNull()
        if(program != null){
            // The favorite entry is built from the stored program's fields, and program.category
            // is read without a null check.
            favoritesService.updateFavorite(
                learningProgramFavorite(
                    id,
                    program.name,
                    program.moduleId,
                    program.moduleName,
                    program.imageWide,
                    program.category.id,
                    program.category.name,
                    program.deadlineForPassingAt,
                    program.deadlineForPassingNoticeForTime,
                    value
                )
            )
        }
    }

    /**
     * NumberingState maintains the intermediary state of the numbering.
     * @property numberingOption A string that's used to determine what format of numbering should be returned.
     */
    class NumberingState (
        var sectionIndex: Int = 0,
        var throughIndex: Int = 0,
        val numberingOption: String = "none"
    ) {
        /**
         * Both counters start at zero, matching the primary defaults, so only the numbering option
         * varies.
         */
        constructor(numberingOption: String) : this(0, 0, numberingOption)
    }

    fun getFileForExternalApp(apiFile: ApiFile): File {
        // The locally downloaded copy is used when it exists.
        var file = File(fileDownloadStateProvider.getLocalFile(apiFile))
        if (!file.exists()) {
            // blockingGet makes the calling thread wait until the file is found in storage or
            // downloaded, so callers should not run this on a thread that must stay responsive.
            file = fileContextInteractor.getFileFromStorageOrDownload(apiFile).blockingGet()
        }
        // The returned file is the cache copy named after apiFile.name, not the stored or
        // downloaded original.
        return fileContextInteractor.copyFileToCache(file, apiFile.name)
    }
}
