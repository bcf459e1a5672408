/*
 * Parameterless Request2 typed with StatusResult, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.StatusResult;

public class ResultLoginAction implements Request2<StatusResult> {
}
