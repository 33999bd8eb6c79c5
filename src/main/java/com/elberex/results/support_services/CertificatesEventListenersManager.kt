/*
 * Listens for the core data-drop event and, when it arrives, deletes the downloaded certificate
 * files and then the stored certificate records. The provider and naming rule are fetched lazily
 * from the application assembly, so nothing is looked up until the first drop. The new listener is
 * added to whatever list the base manager returns.
 */
package com.elberex.results.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import java.io.File
import java.sql.SQLException

class CertificatesEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private val provider: CertificateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CertificateProvider::class.java)
    }

    private val namingRule: NamingRule by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            NamingRule::class.java,
            CertificateNamingRule::class.java
        )
    }

    override fun getModuleEventListener(): MutableList<AppEventListener> =
        super.getModuleEventListener().apply {
            add(object : AppEventListener {
                override fun onEvent(event: AppEvent) {
                    when (event) {
                        is CoreEvents.DataDrop -> dropData()
                    }
                }
            })
        }

    /**
     * Files are removed before deleteAll because each file path is rebuilt from a record's URL
     * through the naming rule. An SQLException from listing or deleting is caught and printed, and
     * the steps after it are skipped.
     */
    private fun dropData() {
        try {
            val certificates = provider.list
            certificates.forEach {
                val downloadable = SimpleUrlDownloadable(it.url)
                val path = namingRule.getFilenameFromDownloadable(downloadable)

                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
            provider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
