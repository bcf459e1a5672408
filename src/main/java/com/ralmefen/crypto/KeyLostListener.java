/*
 * Callback that a cipher uses to report its keystore key has disappeared.
 */
package com.ralmefen.crypto;

public interface KeyLostListener {
    void onKeyLost();
}
