/*
 * Serializable screenshot record that can be searched by screen name and sorted by data.
 */
package com.elberex.info.data;

import com.elberex.searchable.Searchable;

import java.io.Serializable;

public class InfoScreenshotsBean implements Serializable, Comparable<InfoScreenshotsBean>, Searchable {
    public long data;
    public String path;
    public String screenName;

    @Override
    public int compareTo(InfoScreenshotsBean o) {
        // Sorts in descending order of data, so 200 comes before 100 and equal values return 0.
        if(this.data < o.data){
            return 1;
        }else if(this.data > o.data){
            return -1;
        }else{
            return 0;
        }
    }

    @Override
    public String[] getSearchContent() {
        return new String[]{screenName};
    }
}
