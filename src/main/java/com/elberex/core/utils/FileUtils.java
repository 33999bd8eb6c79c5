/*
 * Static helpers that share one naming rule: getFilePathFromUrl and isFileExistAndFull both locate
 * a remote file's local copy with getName. getExtension and isLocal only read url strings. getFile
 * copies content-provider data into the cache folder under a name from getDisplayName.
 */
package com.elberex.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: where downloaded files live (the app's files folder, named by the last segment of
 * their url, as the download naming rule stores them), names and extensions, and local copies of
 * picked content.
 */
public final class FileUtils {

    /**
     * Binary units: 1 KB is 1024 bytes and 1 MB is 1,048,576 bytes, as floats so sizes can be
     * fractional.
     */
    public static final float ONE_KB_IN_BYTE = 1024f;
    public static final float ONE_MB_IN_BYTE = 1024f * 1024f;

    private FileUtils() {
    }

    /**
     * Path a file downloaded from url is stored under: the files folder plus the url's last
     * segment.
     */
    public static String getFilePathFromUrl(Context context, String url) {
        // getName keeps any query, so a url ending in /b.mp4?x=1 maps to a file named b.mp4?x=1.
        return context.getFilesDir().getAbsolutePath() + "/" + getName(url);
    }

    /**
     * True when the file for url (a url or a local path) exists and is complete: its length equals
     * size, or, when size is not known (0 or less), it is not empty.
     */
    public static boolean isFileExistAndFull(Context context, String url, long size) {
        if (url == null || url.isEmpty()) return false;
        // Only an absolute local path is used as it is; a url or a relative path is mapped into
        // the files folder. For example, /sdcard/a.mp4 is checked in place, while a.mp4 is looked
        // up in the files folder.
        File file = isLocal(url) && new File(url).isAbsolute() ? new File(url) : new File(getFilePathFromUrl(context, url));
        if (!file.exists()) return false;
        // A known size must match exactly, so a download stopped at 999 of 1000 bytes counts as
        // missing.
        return size > 0 ? file.length() == size : file.length() > 0;
    }

    /**
     * Text after the last "/", or the whole string when it has none.
     */
    public static String getName(String path) {
        // path must not be null. With no slash, lastIndexOf gives -1, so the substring starts at
        // 0.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Lower-case text after the last "." of the name, without query; empty when there is none.
     */
    public static String getExtension(String path) {
        if (path == null) return "";
        String name = getName(path);
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        int dot = name.lastIndexOf('.');
        // Example: a/b.TAR.GZ?x=1 gives gz, and a name ending in a dot gives an empty string.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Length of the file at path in bytes; 0 when it does not exist.
     */
    public static long getSizeInBytes(String path) {
        return new File(path).length();
    }

    /**
     * A path or a file: url is local; http and https urls are not.
     */
    public static boolean isLocal(String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        // Only the http and https prefixes are checked, case-insensitively, so content: or ftp:
        // strings count as local.
        return !(lower.startsWith("http://") || lower.startsWith("https://"));
    }

    /**
     * The app's folder on external storage, or its internal files folder when there is none.
     */
    public static String getExternalApplicationFolder(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * The app's cache folder on external storage; null when external storage is not available.
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * The file behind uri: a file: uri gives its own file; a content uri is copied into the cache
     * folder under its display name and that copy is returned.
     */
    public static File getFile(Context context, Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = getDisplayName(context, uri);
        File copy = new File(context.getCacheDir(), name);
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(copy)) {
            // A null stream from the resolver leaves an empty file, because the output was already
            // opened.
            if (input != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            Log.e("FileUtils", "copy of " + uri + " failed", e);
            // The partial copy is deleted but the File is still returned, so it then names a file
            // that does not exist.
            copy.delete();
        }
        return copy;
    }

    /**
     * Local path of the file behind uri (see getFile).
     */
    public static String getLocalPath(Context context, Uri uri) {
        return getFile(context, uri).getAbsolutePath();
    }

    private static String getDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                // getName keeps only the text after the last slash, so the copy always lands
                // directly in the cache folder.
                if (name != null && !name.isEmpty()) return getName(name);
            }
        } catch (RuntimeException e) {
            Log.e("FileUtils", "no display name for " + uri, e);
        }
        String last = uri.getLastPathSegment();
        // Fallback when the provider gives no display name; "file" is used when the uri has no
        // path segment either.
        return last != null ? getName(last) : "file";
    }
}
