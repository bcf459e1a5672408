package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.FeedListResult;

/**
 * No parameters. The result type is FeedListResult.
 */
public class ResultFeedAction implements Request2<FeedListResult>{
}
