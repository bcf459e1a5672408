package com.ralmefen.backend.model;

/**
 * Adds no members to ModelItem, so it acts only as a type tag.
 */
public interface ModelNode extends ModelItem {
}
