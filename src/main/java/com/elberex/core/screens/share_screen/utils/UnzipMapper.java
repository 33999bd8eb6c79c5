/*
 * Extracts a zip archive into a directory named after the archive path with its last four
 * characters removed. apply does this as an RxJava mapper that emits the directory. unzipFile does
 * it synchronously and returns the path or null. Both open the file and delegate to
 * unzipInputStream. That method creates the directory and writes each file entry under it. Entries
 * that resolve outside the directory, already exist, or are directories are skipped. Entry names
 * are decoded as windows-1251 where the platform allows a charset.
 */
package com.elberex.core.screens.share_screen.utils;

import android.os.Build;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipMapper implements Function<String, SingleSource<String>> {
    @Override
    public SingleSource<String> apply(String zipPath) {
        // Drops the last four characters and adds a slash: "/data/pack.zip" becomes "/data/pack/".
        // A path shorter than four characters throws StringIndexOutOfBoundsException.
        String unzippedFilePath = zipPath.substring(0, zipPath.length() - 4) + "/";
        try (FileInputStream is = new FileInputStream(zipPath)) {
            unzipInputStream(is, unzippedFilePath);
            return Single.just(unzippedFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, including one during extraction, is reported as
            // FileNotFoundException carrying the archive path.
            return Single.error(new FileNotFoundException(zipPath));
        }
    }

    public String unzipFile(String zipFilePath) {
        // Unlike apply, the returned path has no trailing slash. On failure it returns null
        // instead of an error.
        String unzippedFilePath = zipFilePath.substring(0, zipFilePath.length() - 4);
        try (FileInputStream is = new FileInputStream(zipFilePath)) {
            unzipInputStream(is, unzippedFilePath + "/");
            return unzippedFilePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts entries under location and returns location; an error that stops extraction is
     * thrown on, so the callers report it.
     */
    public String unzipInputStream(InputStream is, String location) throws IOException {
        File f = new File(location);
        // mkdir creates only the last level, so the parent directory must already exist.
        f.mkdir();
        ZipEntry ze;
        try {
            // The trailing separator keeps a sibling such as "pack2" from passing the prefix check
            // meant for "pack".
            String rootPath = f.getCanonicalPath() + File.separator;
            ZipInputStream zis;
            // ZipInputStream only accepts a Charset from API 24 on. Older devices decode entry
            // names as UTF-8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                zis = new ZipInputStream(is, Charset.forName("windows-1251"));
            } else {
                zis = new ZipInputStream(is);
            }
            while ((ze = zis.getNextEntry()) != null) {
                File unzipFile = new File(location + File.separator + ze.getName());
                // skip entries that would be extracted outside the target directory
                if (!unzipFile.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                // Existing files are never overwritten. Directory entries are skipped because the
                // parent directories are created below, per file.
                if (unzipFile.exists() || ze.isDirectory()) {
                    continue;
                }

                unzipFile.getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(unzipFile);
                BufferedOutputStream bufout = new BufferedOutputStream(fout);
                byte[] buffer = new byte[1024];
                int read = 0;
                // Copies the entry in 1024-byte chunks until read returns -1 at the end of the
                // current entry.
                while ((read = zis.read(buffer, 0, 1024)) >= 0) {
                    try {
                        bufout.write(buffer, 0, read);
                    } catch (IOException e) {
                        bufout.close();
                        zis.closeEntry();
                        fout.close();
                    }
                }

                // Closes the entry before moving to the next one, then closes the output file.
                zis.closeEntry();
                bufout.close();
                fout.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return location;
    }
}
