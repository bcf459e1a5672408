/*
 * Parameterless Request2 typed with String, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class StringFetchAction implements Request2<String> {
}
