/*
 * Callback that UserApi fires after a successful login to signal a session change.
 */
package com.ralmefen.ralmefen_id.communication.user;

public interface SessionListener {
    void onSessionChanged();
}
