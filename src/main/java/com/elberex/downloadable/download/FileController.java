package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;

import java.io.File;

import okhttp3.OkHttpClient;

public class FileController {

    private final NamingRule namingRule;

    public FileController(NamingRule namingRule) {
        this.namingRule = namingRule;
    }

    /**
     * Delete file from the store
     */
    void deleteFile(Downloadable downloadable) {
        String url = downloadable.getUrl();
        if (url == null) {
            return;
        }
        File file = getFile(downloadable);
        String filesDir = file.getPath();
        if (filesDir.toLowerCase().endsWith("zip")) {
            String dirName = filesDir.substring(0, filesDir.lastIndexOf("."));
            File dir = new File(dirName);
            if (dir.exists()) {
                deleteRecursive(dir);
            }
        }
        file.delete();
    }

    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Get size file from the store
     */
    long getSize(Downloadable toDownload) {
        String url = toDownload.getUrl();
        if (url == null) {
            return 0;
        }
        return getFile(toDownload).length();
    }

    /**
     * Get file from the store
     */
    File getFile(Downloadable toDownload) {
        String fileName = namingRule.getFilenameFromDownloadable(toDownload);
        File file = new File(fileName);
        return file;
    }

    /**
     * Check if file is downloaded
     */
    boolean isFileDownloaded(Downloadable toDownload) {
        boolean result;
        if (toDownload.getUrl() == null || toDownload.getUrl().isEmpty()) {
            result = true;
        } else if (toDownload.getSize() <= 0) {
            // If file size is not defined
            if (toDownload.neededForSizeCalculation()) {
                long size = DownloadableUtils.getFileSizeFromUrl(new OkHttpClient().newBuilder().build(), toDownload.getUrl()).blockingGet();
                result = getSize(toDownload) == size;
            } else {
                // If file have some size, than it is downloaded
                // not ideal, because file may not downloaded fully.
                result = getSize(toDownload) > 0;
            }
        } else {
            // Compare content size and file size
            result = getSize(toDownload) == toDownload.getSize();
        }
        return result;
    }
}
