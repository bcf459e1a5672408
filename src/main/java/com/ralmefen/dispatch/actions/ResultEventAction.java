package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.SceneListResult;

/**
 * No parameters. The result type is SceneListResult.
 */
public class ResultEventAction implements Request2<SceneListResult>{
}
