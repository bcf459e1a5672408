/*
 * Parameterless Request2 typed with SettingsInfo, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.SettingsInfo;

public class ResultSyncAction implements Request2<SettingsInfo>{
}
