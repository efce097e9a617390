/*
 * Stand-in for Material Dialogs' Theme.
 */
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
