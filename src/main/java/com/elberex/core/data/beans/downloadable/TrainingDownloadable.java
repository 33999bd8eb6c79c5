/*
 * Builds a downloadable training whose type string "trainings" and id go to QualityDownloadable.
 * The full constructor gives the test content to the parent and registers the video content under
 * an "hd" or "sd" quality key.
 */
package com.elberex.core.data.beans.downloadable;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.services.QualityDownloadable;
import com.elberex.downloadable.Downloadable;

import java.util.List;

public class TrainingDownloadable extends QualityDownloadable implements Downloadable {
    public String title;
    public Image image;
    public List<Downloadable> videoContent;
    public boolean hd;

    /**
     * Leaves title, image, videoContent and hd at their defaults and registers no quality content.
     */
    public TrainingDownloadable(int id, List<Downloadable> interior) {
        super(0, "trainings", id, interior);

    }

    public TrainingDownloadable(int id, String title, Image image, List<Downloadable> videoContent, List<Downloadable> testContent, boolean hd) {
        super(0, "trainings", id, testContent);
        this.title = title;
        this.image = image;
        this.videoContent = videoContent;
        this.hd = hd;
        if (hd){
            setQualityContent("hd", videoContent);
        } else {
            setQualityContent("sd", videoContent);
        }
    }
}
