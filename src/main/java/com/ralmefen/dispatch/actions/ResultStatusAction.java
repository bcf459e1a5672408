/*
 * Parameterless Request2 typed with IconMapResult, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.IconMapResult;

public class ResultStatusAction implements Request2<IconMapResult> {
}
