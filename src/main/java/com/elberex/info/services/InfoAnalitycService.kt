/*
 * Sends analytics actions and logs load timings for the info module. Its AnalyticManager and
 * TimeLogger are fetched once from the application assembly when the object is constructed. Each
 * send method forwards one fixed action name. The two learning events also attach content name and
 * content type attributes. The timing methods are used per event key as start, then checkpoints,
 * then end, and they write the measured milliseconds to the debug log.
 */
package com.elberex.info.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class InfoAnalitycService {

    private val tracker: AnalyticManager
    private val timeLogger: TimeLogger

    /**
     * The application from BaseApp must already be available here, because both fields are
     * resolved through its assembly.
     */
    init {
        tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
        timeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)
    }

    /**
     * The content name is the id in brackets followed by the name. For id 12 and a null name,
     * String.format yields "[12] null".
     */
    fun sendDocumentStartLearnEvent(documentId: Int, documentName: String?) {
        tracker.sendAction(
            START_LEARNING,
            Attribute(CONTENT_NAME, String.format("[%d] %s", documentId, documentName)),
            Attribute(CONTENT_TYPE, START_DOCUMENT)
        )
    }

    /**
     * Same shape as the document event, but the category id fills the brackets and the content
     * type is set to the HTML value.
     */
    fun sendHtmlStartLearnEvent(categoryId: Int, htmlName: String?) {
        tracker.sendAction(
            START_LEARNING,
            Attribute(CONTENT_NAME, String.format("[%d] %s", categoryId, htmlName)),
            Attribute(CONTENT_TYPE, START_HTML)
        )
    }

    fun sendInfoModuleOpenEvent() {
        tracker.sendAction(OPEN_INFO_MODULE)
    }

    fun sendMaterialOpenEvent() {
        tracker.sendAction(OPEN_MATERIAL_BTN)
    }

    fun sendInfoMaterialOpenEvent() {
        tracker.sendAction(OPEN_INFO_MATERIAL_BTN)
    }

    fun sendInteractiveCatalogOpenEvent() {
        tracker.sendAction(OPEN_INTERACTIVE_CATALOG_BTN)
    }

    fun sendCatalogDownloadEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_BTN)
    }

    /**
     * This action name lacks the info_ prefix that the other button actions carry.
     */
    fun sendCatalogDownloadImmediatelyEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_IMMEDIATELY_BTN)
    }

    fun sendCatalogDeleteEvent() {
        tracker.sendAction(DELETE_CATALOG_BTN)
    }

    fun sendBtnSearchEvent() {
        tracker.sendAction(SEARCH_BTN)
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction(ADD_TO_FAVORITE_BTN)
    }

    fun sendDownloadAllMaterialsEvent() {
        tracker.sendAction(DOWNLOAD_ALL_MATERIALS_BTN)
    }

    fun sendDownloadMaterialEvent() {
        tracker.sendAction(DOWNLOAD_MATERIAL_BTN)
    }

    fun sendDeleteAllMaterialsEvent() {
        tracker.sendAction(DELETE_ALL_MATERIALS_BTN)
    }

    fun sendDeleteMaterialEvent() {
        tracker.sendAction(DELETE_MATERIAL_BTN)
    }

    fun sendCancelDownloadMaterialEvent() {
        tracker.sendAction(CANCEL_DOWNLOAD_MATERIAL_BTN)
    }

    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_CATEGORIES_EVENT)
    }

    /**
     * Logs the value that checkPointEvent returns for the categories key, labelled with source,
     * for example "Load categories from db: 40 ms".
     */
    fun checkpointCategoriesLoadEvent(source: String) {
        Log.d(
            TIME_LOGGER,
            " Load categories from $source: ${timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)} ms"
        )
    }

    /**
     * A last checkpoint is recorded first and its return value is discarded. The log line shows
     * getTimeTotal for the key instead.
     */
    fun endCategoriesLoadEvent() {
        timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)
        Log.d(
            TIME_LOGGER,
            "Load categories end: ${timeLogger.getTimeTotal(TIME_LOAD_CATEGORIES_EVENT)} ms"
        )
    }

    fun startMaterialsLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_MATERIALS_EVENT)
    }

    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d(
            TIME_LOGGER,
            "Load materials from $source: ${timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)} ms"
        )
    }

    /**
     * Same as endCategoriesLoadEvent, but for the materials key.
     */
    fun endMaterialsLoadEvent() {
        timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)
        Log.d(
            TIME_LOGGER,
            " Load materials end: ${timeLogger.getTimeTotal(TIME_LOAD_MATERIALS_EVENT)} ms"
        )
    }

    /**
     * This companion object is named, so its public constants can be read as
     * InfoAnalitycService.InfoAnalytic.X or directly through the class name. The private constants
     * are visible only inside this class.
     */
    companion object InfoAnalytic {

        /**
         * Tag for every timing Log.d call in this class.
         */
        private const val TIME_LOGGER = "TIME LOGGER"

        private const val START_LEARNING = "started_learning_content"
        private const val CONTENT_NAME = "content_name"
        private const val CONTENT_TYPE = "content_type"

        /**
         * Start, checkpoint and end calls must pass the same key to the TimeLogger, or their
         * timings will not refer to one event.
         */
        const val TIME_LOAD_CATEGORIES_EVENT = "info_load_time_categories"
        const val TIME_LOAD_MATERIALS_EVENT = "info_load_time_materials"

        const val OPEN_INFO_MODULE = "info_module_open"
        const val OPEN_MATERIAL_BTN = "info_material_open_btn"
        const val OPEN_INFO_MATERIAL_BTN = "info_material_document_open_btn"
        const val OPEN_INTERACTIVE_CATALOG_BTN = "info_interact_catalog_open_btn"
        const val ADD_TO_FAVORITE_BTN = "info_add_to_favorite_btn"

        const val DOWNLOAD_CATALOG_BTN = "info_catalog_download_btn"
        const val DOWNLOAD_CATALOG_IMMEDIATELY_BTN = "downloads_download_first_btn"
        const val DELETE_CATALOG_BTN = "info_catalog_delete_btn"

        const val DOWNLOAD_MATERIAL_BTN = "info_material_download_btn"
        const val DOWNLOAD_ALL_MATERIALS_BTN = "info_all_materials_download_btn"
        const val DELETE_MATERIAL_BTN = "info_material_delete_btn"
        const val DELETE_ALL_MATERIALS_BTN = "info_all_materials_delete_btn"

        const val START_DOCUMENT = "documents_document"
        const val START_HTML = "documents_html"

        const val SEARCH_BTN = "info_search_btn"
        const val CANCEL_DOWNLOAD_MATERIAL_BTN = "info_canceling_material_downloading_btn"

    }

}
