/*
 * Empty marker interface; Scene2 implements it and ModelNode extends it.
 */
package com.ralmefen.backend.model;

public interface ModelItem {
}
