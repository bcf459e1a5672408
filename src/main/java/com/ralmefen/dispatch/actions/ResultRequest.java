package com.ralmefen.dispatch.actions;

import com.ralmefen.dispatch.results.HcUpdateInfo;
import com.ralmefen.command.Request2;

/**
 * Request with an HcUpdateInfo result.
 */
public class ResultRequest implements Request2<HcUpdateInfo> {

}
