package com.ralmefen.backend.customViews.dialogSelection;

/**
 * An entry of a picker or selection list, displayed by its toString() text.
 **/
public interface PickerItem
{
    /**
     * Redeclared to mark toString() as the displayed text. Object's version still satisfies it.
     */
    @Override
    String toString();
}
