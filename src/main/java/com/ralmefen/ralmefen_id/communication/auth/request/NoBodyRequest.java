/*
 * Request type with no fields whose result is typed as VersionInfo.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;
import com.ralmefen.ralmefen_id.communication.account.VersionInfo;

public class NoBodyRequest  implements Request2<VersionInfo> {
}
