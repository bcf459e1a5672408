/*
 * Request with no fields; CloudAuthExecutor dispatches it without fetching an access token first.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;

public class EmptyRequest implements Request2<String> {
}
