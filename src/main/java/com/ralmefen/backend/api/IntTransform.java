/*
 * Single-method callback that maps one int to another.
 */
package com.ralmefen.backend.api;

public interface IntTransform {
    int transform(int from);
}
