/*
 * Formats byte counts as short sizes with a lazily created shared formatter.
 */
package com.elberex.attestation;

import java.text.DecimalFormat;

public class AttestationUtils {

    private static DecimalFormat format;

    public static String readableFileSize(long size) {

        if(size <= 0){
            return "0 B";
        }

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Picks the power of 1024: 1536 gives about 3.19 / 3.01, which is 1.06, so group 1 and
        // 1536 / 1024 = 1.5 prints "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        if(format == null){
            format = new DecimalFormat("#,##0.#");
        }

        return format.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
