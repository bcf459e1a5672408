package com.ralmefen.ralmefen_id.communication.entrypoint;

import com.ralmefen.ralmefen_id.communication.CloudServersConfig;
import com.ralmefen.ralmefen_id.communication.Entrypoint;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for reading cloud endpoints
 */
public class EntryPointParser {

    /**
     * Parses the entrypoint config and provides the default one if it cannot be parsed
     */
    public CloudServersConfig parse(String entryPointFileText, CloudEntrypointConfig cloudEntrypointConfig) {
        // All four sections "ralmefen-id", "gateway-rest", "gateway-ws" and "sip" must be present.
        // One missing key or malformed text discards the partly filled config.
        CloudServersConfig out = new CloudServersConfig();
        try {
            JSONObject json = new JSONObject(entryPointFileText);
            out.setIdEndpoints(new Entrypoint(json.getJSONObject("ralmefen-id")));
            out.setApiEndpoints(new Entrypoint(json.getJSONObject("gateway-rest")));
            out.setAssetEndpoints(new Entrypoint(json.getJSONObject("gateway-ws")));
            out.setNotificationEndpoints(new Entrypoint(json.getJSONObject("sip")));
        } catch (JSONException e) {
            Logger.logException(e);
            Logger.logApi("Setting default entrypoint config");
            // Defaults come only from cloudEntrypointConfig, and it is read only on this path.
            out = new EntryPointParser().createDefault(cloudEntrypointConfig);
        }
        return out;
    }

    /**
     * Provides default endpoints
     */
    public CloudServersConfig createDefault(CloudEntrypointConfig c) {
        // Hosts come from c. ID and API use port 443, assets use 8443. The notification entry gets
        // scheme "tls", no host and port -1, and carries c's notification address instead.
        CloudServersConfig defaultConfig = new CloudServersConfig();
        //ID
        defaultConfig.setIdEndpoints(
                new Entrypoint("https", c.getIdHost(), 443, null));
        //API
        defaultConfig.setApiEndpoints(
                new Entrypoint("https", c.getApiHost(), 443, null));
        //ASSET
        defaultConfig.setAssetEndpoints(
                new Entrypoint("https", c.getAssetHost(), 8443, null));
        //NOTIFICATION
        defaultConfig.setNotificationEndpoints(
                new Entrypoint("tls", null, -1, c.getNotificationAddress()));
        return defaultConfig;
    }
}
