/*
 * Holds the HD and SD sizes of a download, in the units FileSizeUtils receives, along with their
 * readable forms. The public isHd flag, false until a caller sets it, picks which variant every
 * getter reports.
 */
package com.elberex.core.utils;

public class DownloadState {

    public String sizeHd;
    public String sizeSd;
    public String sizeHdWithHdSuffix;
    public boolean isHd;
    public long sizeHdKb;
    public long sizeSdKb;

    public DownloadState(long sizeHdKb, long sizeSdKb) {
        this.sizeHd = getReadableSize(sizeHdKb);
        this.sizeSd = getReadableSize(sizeSdKb);
        this.sizeHdWithHdSuffix = String.format("%s (HD)", sizeHd);
        this.sizeHdKb = sizeHdKb;
        this.sizeSdKb = sizeSdKb;
    }

    public String getSizeWithSuffixIfApplicable() {
        return isHd ? sizeHdWithHdSuffix : sizeSd;
    }

    public String getSizeWithoutSuffix() {
        return isHd ? sizeHd : sizeSd;
    }

    public String getProgressString(long progress) {
        long size = isHd ? sizeHdKb : sizeSdKb;
        String maxString = isHd ? sizeHdWithHdSuffix : sizeSd;
        // Divides before multiplying, so a size of 250 at progress 50 gives 2 * 50 = 100, not 125.
        long current = size / 100 * progress;
        String currentString = FileSizeUtils.readableFileSize(current);
        return currentString + "/" + maxString;
    }

    private String getReadableSize(long size) {
        // Zero or negative sizes show as an empty string.
        return size > 0 ? FileSizeUtils.readableFileSize(size) : "";
    }

}
