/*
 * Contract for looking up downloadable elements by id: existence, name, image, the Downloadable
 * variants from getSd and getHd, and non-null lists of each.
 */
package com.elberex.core.module;

import androidx.annotation.NonNull;

import com.elberex.commonresources.data.api.Image;
import com.elberex.downloadable.Downloadable;

import java.util.List;

public interface DownloadsProvider {
	boolean isExists(int elementId);

	String getType();
	String getName(int id);
	Image getImage(int elementId);

	Downloadable getSd(int elementId);
	Downloadable getHd(int elementId);

	@NonNull List<Downloadable> getListSd();
	@NonNull List<Downloadable> getListHd();
}
