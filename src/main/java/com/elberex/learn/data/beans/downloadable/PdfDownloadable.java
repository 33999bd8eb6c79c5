/*
 * Download for a PDF ApiFile, built from its URL and size, which always counts toward size
 * calculation.
 */
package com.elberex.learn.data.beans.downloadable;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.downloadable.SimpleUrlDownloadable;

public class PdfDownloadable extends SimpleUrlDownloadable{


    public PdfDownloadable(ApiFile file) {
        super(file.getUrl(), file.getSize());
    }

    @Override
    public boolean neededForSizeCalculation() {
        return true;
    }
}
