/*
 * Module display data: an integer id, a title and an integer drawable.
 */
package com.elberex.screens.android.module;

public interface AndroidModuleDescription {

    int getId();

    String getTitle();

    int getDrawable();

}
