/*
 * Describes one server endpoint by protocol, host, port and domain, either given directly or read
 * from a JSON object. buildUrl joins protocol, host and port into a base URL without the domain.
 * The domain still takes part in equals, so two entrypoints with the same URL but different
 * domains are not equal.
 */
package com.ralmefen.ralmefen_id.communication;

import org.json.JSONObject;

public class Entrypoint {
    private String protocol;
    private String host;
    private int port;
    private String domain;

    public Entrypoint(String protocol, String host, int port, String domain) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.domain = domain;
    }

    /**
     * optString gives "" and optInt gives 0 for a missing key, so an object without "port" yields
     * a URL ending in ":0".
     */
    public Entrypoint(JSONObject jsonObject) {
        this.protocol = jsonObject.optString("protocol");
        this.host = jsonObject.optString("host");
        this.port = jsonObject.optInt("port");
        this.domain = jsonObject.optString("domain");
    }

    public String buildUrl() {
        return getProtocol() + "://" + getHost() + ":" + getPort();
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        // All four fields are compared, and two null strings count as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entrypoint that = (Entrypoint) o;

        if (port != that.port) return false;
        if (protocol != null ? !protocol.equals(that.protocol) : that.protocol != null) return false;
        if (host != null ? !host.equals(that.host) : that.host != null) return false;
        return domain != null ? domain.equals(that.domain) : that.domain == null;
    }

    @Override
    public String toString() {
        return "Entrypoint{" +
                "protocol='" + protocol + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", domain='" + domain + '\'' +
                '}';
    }
}
