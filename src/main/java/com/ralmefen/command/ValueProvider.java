/*
 * Single-method supplier of a value of type C.
 */
package com.ralmefen.command;

public interface ValueProvider<C> {
    C getValue();
}
