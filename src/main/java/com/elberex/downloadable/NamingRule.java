/*
 * Rule for deriving a file name from a URL or from a downloadable.
 */
package com.elberex.downloadable;

public interface NamingRule {
    String getFilenameFromUrl(String url);

    String getFilenameFromDownloadable(Downloadable downloadable);
}
