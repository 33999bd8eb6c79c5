/*
 * Read-only view of one answer option: id, text, image and correctness.
 */
package com.elberex.finaltest.data.common;

import com.elberex.commonresources.data.api.Image;

public interface Option {

    public int getId();

    public String getAnswer();

    public Image getImageAnswer();

    public boolean  isCorrect();

}
