/*
 * Builds the app's single saved user CloudNode and, on demand, a separate client-token node. At
 * construction it first re-saves any node stored under the plain key, then loads the default node
 * through the secure read, or creates and saves an empty one. The loaded node's transient
 * collaborators are set again and its password is cleared. getValue exposes the user node for the
 * ValueProvider contract.
 */
package com.ralmefen.ralmefen_id.communication;

import com.ralmefen.command.ValueProvider;
import com.ralmefen.j.auth.ApiClient;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.model.GlobalApiErrorInterceptor;

public class CloudNodeProvider implements ValueProvider {
    private CloudPrefs cloudPrefs;
    private OauthTokenHelper oauthHelper;
    private CloudEntrypointConfig entrypointConfig;
    private ApiClient basicCommunication;
    private boolean isStaging = false;
    private GlobalApiErrorInterceptor globalApiErrorInterceptor;

    private CloudNode cloudNode;
    /**
     * Created on first request and never loaded from or saved to prefs by this class.
     */
    private CloudNode clientCloudNode;

    public CloudNodeProvider(CloudPrefs cloudPrefs, OauthTokenHelper oauthHelper, CloudEntrypointConfig entrypointConfig,
                             ApiClient basicCommunication, boolean isStaging, GlobalApiErrorInterceptor globalApiErrorInterceptor) {
        this.cloudPrefs = cloudPrefs;
        this.oauthHelper = oauthHelper;
        this.entrypointConfig = entrypointConfig;
        this.basicCommunication = basicCommunication;
        this.isStaging = isStaging;
        this.globalApiErrorInterceptor = globalApiErrorInterceptor;

        // Migration runs before the load, so a node kept by the older plain read is written back
        // before getNodeSafe reads the same key.
        migrateDefaultNode();
        // Gson returns null for a null string, so a missing entry falls through to the creation
        // branch.
        cloudNode = GsonProvider.getGson().fromJson(cloudPrefs.getNodeSafe("DEFAULT_CLOUD_NODE"), CloudNode.class);

        if (cloudNode == null) {
            cloudNode = new CloudNode("", "", "", isStaging, cloudPrefs, oauthHelper, entrypointConfig, basicCommunication);
            // The fixed key is set before saving, so the generated fallback name is never used for
            // the user node.
            cloudNode.setSerializedName("DEFAULT_CLOUD_NODE");
            cloudPrefs.saveNode("DEFAULT_CLOUD_NODE", GsonProvider.getGson().toJson(cloudNode));
        }

        // Order matters: cloudPrefs must be set before setStaging, because setStaging calls
        // update, which saves through cloudPrefs.
        cloudNode.setCloudPrefs(cloudPrefs);
        cloudNode.setCloudNodeOauthRefreshTokenHelper(oauthHelper);
        cloudNode.setCloudEntrypointConfig(entrypointConfig);
        cloudNode.setBasicCommunication(basicCommunication);
        cloudNode.setStaging(isStaging);

        cloudNode.setGlobalApiErrorInterceptor(globalApiErrorInterceptor);

        // The password is cleared and saved on every start, so a loaded session depends only on
        // its tokens.
        cloudNode.clearCloudPassword();
    }

    private void migrateDefaultNode() {
        if (hasDefaultNode()) {
            // The node is read with the plain lookup, given its collaborators, and saved again
            // through update under its serialized name.
            CloudNode temporalNode = GsonProvider.getGson().fromJson(cloudPrefs.getNode("DEFAULT_CLOUD_NODE"), CloudNode.class);
            if (temporalNode != null) { // convert previous default node into a new one
                temporalNode.setCloudPrefs(cloudPrefs);
                temporalNode.setCloudNodeOauthRefreshTokenHelper(oauthHelper);
                temporalNode.setCloudEntrypointConfig(entrypointConfig);
                temporalNode.setBasicCommunication(basicCommunication);
                temporalNode.setStaging(isStaging);
                temporalNode.update();
            }
        }
    }

    private boolean hasDefaultNode() {
        return cloudPrefs.getNode("DEFAULT_CLOUD_NODE") != null;
    }

    @Override
    public Object getValue() {
        return getCloudNode();
    }

    public CloudNode getCloudNode() {
        return cloudNode;
    }

    public CloudNode getClientCloudNode() {
        if (clientCloudNode == null) {
            // The empty login leaves hasRalmefenIdLogin false for this node.
            clientCloudNode = new ClientCloudNode("", "", "clientTokenCloudNode", isStaging, cloudPrefs, oauthHelper, entrypointConfig, basicCommunication);
            clientCloudNode.setGlobalApiErrorInterceptor(globalApiErrorInterceptor);
        }
        return clientCloudNode;
    }

}
