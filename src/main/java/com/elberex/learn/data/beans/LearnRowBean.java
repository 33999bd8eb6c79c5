/*
 * Row of trainings under one category, with fixed title, priority, category id and list, and a
 * mutable newCount.
 */
package com.elberex.learn.data.beans;

import com.elberex.learn.data.db.training.Training;

import java.util.ArrayList;

public class LearnRowBean {

    public final String title;
    public final int priority;
    public final int categoryId;
    public final ArrayList<Training> items;
    public int newCount;

    /**
     * Parameter order is title, priority, items, categoryId, newCount, unlike the field order; the
     * list is stored without copying.
     */
    public LearnRowBean(String title, int priority, ArrayList<Training> items, int categoryId, int newCount) {
        this.title = title;
        this.priority = priority;
        this.items = items;
        this.categoryId = categoryId;
        this.newCount = newCount;
    }
}
