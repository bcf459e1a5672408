package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.SystemListResult;

/**
 * No parameters. The result type is SystemListResult.
 */
public class SystemResultAction implements Request2<SystemListResult> {
}
