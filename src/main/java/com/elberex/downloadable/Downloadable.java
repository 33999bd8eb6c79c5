/*
 * Contract for an item to download: type string, numeric id, source URL, size, nested items, and a
 * flag for size totals.
 */
package com.elberex.downloadable;

import java.io.Serializable;
import java.util.List;

public interface Downloadable extends Serializable {
    String getType();

    int getId();

    String getUrl();

    long getSize();

    List<Downloadable> getInnerContent();

    boolean neededForSizeCalculation();
}
