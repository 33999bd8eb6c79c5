package com.elberex.downloadable

import android.app.Application
import android.os.Environment
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadServiceTest {

    /** A file of the server's with a known size, as the app's downloadables describe theirs. */
    class ServedFile(private val id: Int, private val url: String, private val size: Long) : Downloadable {
        override fun getType(): String = javaClass.name
        override fun getId(): Int = id
        override fun getUrl(): String = url
        override fun getSize(): Long = size
        override fun getInnerContent(): List<Downloadable>? = null
        override fun neededForSizeCalculation(): Boolean = true
    }

    private val body = ByteArray(20_000) { (it % 251).toByte() }
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/files/manual.pdf") { exchange ->
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/files/gone.pdf") { exchange ->
            val page = "<html>Not found</html>".toByteArray()
            exchange.sendResponseHeaders(404, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.start()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun newService(): DownloadService {
        val service = Robolectric.setupService(DownloadService::class.java)
        val trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustFactory.init(null as KeyStore?)
        val trustManager = trustFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
        service.createQueue(service, sslContext, trustManager, AndroidDownloadsDaoProvider(service))
        return service
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun downloadsAServedFileIntoTheFilesDirAndLeavesTheQueue() {
        val service = newService()
        val file = ServedFile(7, "http://127.0.0.1:${server.address.port}/files/manual.pdf", body.size.toLong())

        service.addDownload(file)
        waitFor { service.getStatus(file) == DownloadStatus.DOWNLOADED && service.queue.isEmpty() }

        assertEquals(DownloadStatus.DOWNLOADED, service.getStatus(file))
        assertTrue(service.queue.isEmpty())
        val stored = File(AndroidSimpleFilesDirNamingRule(service).getFilenameFromDownloadable(file))
        assertArrayEquals(body, stored.readBytes())
    }

    @Test
    fun aFailedDownloadStaysInTheQueueAsPaused() {
        val service = newService()
        val port = server.address.port
        server.stop(0)
        val file = ServedFile(8, "http://127.0.0.1:$port/files/manual.pdf", body.size.toLong())

        service.addDownload(file)
        waitFor { service.getStatus(file) == DownloadStatus.PAUSED }

        assertEquals(DownloadStatus.PAUSED, service.getStatus(file))
        assertEquals(listOf(8), service.queue.map { it.id })
    }

    @Test
    fun aFileTheServerAnswersWithNotFoundStaysInTheQueueAsPausedAndIsNotStored() {
        val service = newService()
        val file = ServedFile(9, "http://127.0.0.1:${server.address.port}/files/gone.pdf", body.size.toLong())

        service.addDownload(file)
        waitFor { service.getStatus(file) == DownloadStatus.PAUSED }

        assertEquals(DownloadStatus.PAUSED, service.getStatus(file))
        assertFalse(File(AndroidSimpleFilesDirNamingRule(service).getFilenameFromDownloadable(file)).exists())
    }
}
