/*
 * Empty marker interface with no members.
 */
package com.ralmefen.command;

public interface RequestTag {

}
