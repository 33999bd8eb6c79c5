/*
 * Contract for a playable video: standard and HD sources with their sizes, a title and a duration.
 */
package com.elberex.learn.screens.base_video;

public interface VideoContent {

    void setContent(String url);

    String getContent();

    String getContentHd();

    String getTitle();

    long getSize();

    long getSizeHd();

    int getDuration();
}
