/*
 * Writes a one-entry archive and cuts it to half its length, as an interrupted download would.
 * Both the reactive apply path and the direct unzipFile call must then report failure.
 */
package com.elberex.core.screens

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import io.reactivex.Single
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class UnzipMapperTest {

    @Test
    fun aTruncatedArchiveIsReportedAsAnError() {
        val zip = File(BaseApp.getApplication().cacheDir, "pack.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("index.html"))
            // 64 KiB (65,536 bytes) of seeded random data barely compresses. Cutting the file to
            // about 32 KiB therefore lands inside the entry's data and drops the central directory
            // at the end.
            it.write(ByteArray(64 * 1024).also { bytes -> Random(1).nextBytes(bytes) })
        }
        // The download stopped halfway.
        RandomAccessFile(zip, "rw").use { it.setLength(it.length() / 2) }

        (UnzipMapper().apply(zip.path) as Single<String>).test().assertError(FileNotFoundException::class.java)
        assertNull(UnzipMapper().unzipFile(zip.path))
    }
}
