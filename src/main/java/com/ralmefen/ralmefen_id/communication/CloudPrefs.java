/*
 * Reads and writes serialized cloud nodes in a KeyValueStore. Each node key is prefixed with
 * "CLOUD_NODE", and consumer key and secret values come from the same store.
 */
package com.ralmefen.ralmefen_id.communication;

import com.ralmefen.storage.KeyValueStore;
import com.ralmefen.logging.Logger;

public class CloudPrefs {
    private KeyValueStore store;

    public CloudPrefs(KeyValueStore store) {
        Logger.logInfo("cloud prefs constructor");
        this.store = store;

    }

    @Deprecated
    public String getNode(String cloudNodeKey) {
        Logger.logInfo("cloud prefs getNode: " + cloudNodeKey);

        // Returns null when nothing is stored under the prefixed key.
        return store.getString("CLOUD_NODE" + cloudNodeKey, null);
    }

    public String getCustomerKey() {
        // Falls back to a built-in value when the store has none. getCustomerSecret does the same.
        return store.getString("CUSTOMER_KEY", "acme");
    }

    public String getCustomerSecret() {
        return store.getString("CUSTOMER_SECRET", "acmesecret");
    }

    public String getNodeSafe(String cloudNodeKey) {
        Logger.logInfo("cloud prefs getNode safe way: " + cloudNodeKey);

        // Same prefixed key as getNode and saveNode, but read through the store's secure-string
        // accessor.
        return store.getSecureString("CLOUD_NODE" + cloudNodeKey, null);
    }

    public void saveNode(String cloudNodeKey, String nodeJson) {
        Logger.logInfo("cloud prefs saveNode safe way: " + cloudNodeKey);

        store.putString("CLOUD_NODE" + cloudNodeKey, nodeJson);
    }



}
