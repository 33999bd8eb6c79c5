/*
 * Names downloaded certificate files by taking the base files-directory rule's name and adding a
 * png extension.
 */
package com.elberex.results;

import android.content.Context;

import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.Downloadable;

/**
 * Calculates a png filename from downloadable
 */
public class CertificateNamingRule extends AndroidSimpleFilesDirNamingRule {
    public CertificateNamingRule(Context context) {
        super(context);
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        // For example, a base name cert1 becomes cert1.png.
        return super.getFilenameFromDownloadable(downloadable) + ".png";
    }
}
