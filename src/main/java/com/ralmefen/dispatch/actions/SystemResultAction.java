package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.RoomListResult;

/**
 * No parameters. The result type is RoomListResult.
 */
public class SystemResultAction implements Request2<RoomListResult> {
}
