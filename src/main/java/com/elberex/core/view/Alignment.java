/*
 * Two horizontal alignment choices: left or right.
 */
package com.elberex.core.view;

public enum Alignment {
    LEFT,
    RIGHT
}
