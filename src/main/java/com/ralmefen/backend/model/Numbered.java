/*
 * Implemented by items that can report an Integer number.
 */
package com.ralmefen.backend.model;

public interface Numbered {
    Integer getNumber();
}
