/*
 * Three-state setting whose NOT_SET value lets a merge take the value from the other side.
 */
package com.elberex.screens.android.screenoptions;

public enum OptionValue {
    ENABLED,DISABLED,NOT_SET
}
