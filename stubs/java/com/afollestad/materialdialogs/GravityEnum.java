/*
 * Stand-in for Material Dialogs' GravityEnum (its AARs need appcompat, which is
 * not served).
 */
package com.afollestad.materialdialogs;

/**
 * Holds only the constants, unlike the library's enum, which also maps each one to gravity and
 * text alignment.
 */
public enum GravityEnum {
    START, CENTER, END
}
