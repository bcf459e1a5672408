package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.SectionListResult;

/**
 * No parameters. The result type is SectionListResult.
 */
public class ResultFeedAction implements Request2<SectionListResult>{
}
