/*
 * Kinds of icon origin named in the listing's source field.
 */
package com.ralmefen.backend.icons;

public enum IconSourceEnum {
    HC,
    HC_USER,
    HTTP;
}
