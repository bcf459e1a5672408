/*
 * Parameterless Request2 typed with UpdateTaskList, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.UpdateTaskList;

public class ResultMessageAction implements Request2<UpdateTaskList> {
}
