/*
 * Implemented by anything that can return its source NestPlugin item.
 */
package com.ralmefen.backend.model;

public interface ElementHolder {
    NestPlugin getSourceItem();
}
