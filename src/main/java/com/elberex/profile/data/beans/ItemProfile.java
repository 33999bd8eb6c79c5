/*
 * Immutable entry of the profile data list: a name, its value and a TYPE, where the two-argument
 * constructor uses TYPE.NONE.
 */
package com.elberex.profile.data.beans;

/**
 * Элемент списка данных профиля
 */

public class ItemProfile {

    public enum TYPE {
        NO_EDITABLE,NONE,EMPTY_EMAIL,PASSWORD
    }

    public final String name;
    public final String value;
    public final TYPE type;

    public ItemProfile(String name, String value, TYPE type){
        this.name = name;
        this.value = value;
        this.type = type;
    }


    public ItemProfile(String name, String value){
        this(name,value,TYPE.NONE);
    }
}
