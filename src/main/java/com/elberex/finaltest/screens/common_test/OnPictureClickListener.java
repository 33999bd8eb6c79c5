/*
 * Callback for taps on a shown image and on its refresh control.
 */
package com.elberex.finaltest.screens.common_test;

import com.elberex.commonresources.data.api.Image;

public interface OnPictureClickListener {
    void onPictureClick(Image image);
    void onRefreshPictureClick();
}
