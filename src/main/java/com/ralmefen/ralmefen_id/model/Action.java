/*
 * A single no-argument, no-result callback for running a unit of work.
 */
package com.ralmefen.ralmefen_id.model;

public interface Action {
    void execute();
}
