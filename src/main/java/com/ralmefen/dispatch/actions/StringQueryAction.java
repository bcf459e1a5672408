/*
 * Parameterless Request2 typed with String, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class StringQueryAction implements Request2<String> {
}
