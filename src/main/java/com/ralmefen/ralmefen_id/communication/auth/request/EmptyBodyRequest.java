/*
 * Request type with no fields whose result is the model package's UserInfo.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;
import com.ralmefen.ralmefen_id.model.UserInfo;

public class EmptyBodyRequest implements Request2<UserInfo> {
}
