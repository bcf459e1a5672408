package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.EventListResult;

/**
 * No parameters. The result type is EventListResult.
 */
public class ResultEventAction implements Request2<EventListResult>{
}
