package com.ralmefen.stubs;

import com.google.gson.JsonObject;
import com.ralmefen.stubs.StandInHttp.Request;
import com.ralmefen.stubs.StandInHttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-ins for the small web services the app calls: the remote-access lookup
 * (mobile/getData.php?serial= -> {main, gps}), the old remote login (iPhoneLoginTemp.php), the GPS
 * presence server (getMLUser.php -> interval in seconds, save_ml2.php -> stores a position) and the
 * internet check (the site root: a 200 page). Other paths get 404. Positions stay readable for tests.
 */
public class WebServicesStandIn {

    /** The internet check's path: the app probes a site's root page. */
    static final String INTERNET_CHECK_PATH = "/";

    private final Object lock = new Object();
    private final CloudStandIn cloud;
    private final int defaultInterval;
    private final Map<String, Integer> intervals = new HashMap<>();
    private final List<JsonObject> positions = new ArrayList<>();
    private StandInHttp http;

    /** gps: the "gps" part of the data file; cloud: the accounts and the gateway host. */
    public WebServicesStandIn(JsonObject gps, CloudStandIn cloud) {
        this.cloud = cloud;
        this.defaultInterval = gps.get("intervalSeconds").getAsInt();
    }

    public void start(String host, int port) throws IOException {
        http = new StandInHttp("web", this::handle);
        http.start(host, port);
    }

    public void stop() {
        if (http != null) http.stop();
    }

    public String getBaseUrl() {
        return "http://" + getHostPort();
    }

    /** host:port, the form in which the app keeps its GPS server. */
    public String getHostPort() {
        return http.getHost() + ":" + http.getPort();
    }

    /** The GPS interval the server hands to one controller user. */
    public void setInterval(String serial, String user, int seconds) {
        synchronized (lock) {
            intervals.put(serial + "|" + user, seconds);
        }
    }

    /** Every position uploaded so far: hc, u, ln, lt, ts, id. */
    public List<JsonObject> getPositions() {
        synchronized (lock) {
            return new ArrayList<>(positions);
        }
    }

    private Response handle(Request r) {
        switch (r.path) {
            case "/mobile/getData.php":
                return remoteAccess(r.param("serial"));
            case "/iPhoneLoginTemp.php": {
                String reply = cloud.remoteLogin(r.param("login"), r.param("pwd"));
                return Response.text(200, "OK", reply == null ? "login_error" : reply);
            }
            case "/getMLUser.php":
                synchronized (lock) {
                    return Response.text(200, "OK", String.valueOf(interval(r.param("hc"), r.param("u"))));
                }
            case "/save_ml2.php":
                return savePosition(r);
            case INTERNET_CHECK_PATH:
                return new Response(200, "OK", "text/html;charset=UTF-8",
                        "<html><body>online</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            default:
                return Response.text(404, "Not Found", "Not Found");
        }
    }

    private Response remoteAccess(String serial) {
        JsonObject o = new JsonObject();
        if (serial != null && cloud.hasController(serial)) {
            o.addProperty("main", cloud.getBaseUrl().replace("http://", ""));
            o.addProperty("gps", getHostPort());
        }
        return Response.ok(o);
    }

    private int interval(String serial, String user) {
        return intervals.getOrDefault(serial + "|" + user, defaultInterval);
    }

    private Response savePosition(Request r) {
        String[] fields = {"hc", "u", "ln", "lt", "ts", "id"};
        JsonObject position = new JsonObject();
        for (String f : fields) {
            if (r.param(f) == null) return Response.text(400, "Bad Request", "missing " + f);
            position.addProperty(f, r.param(f));
        }
        try {
            Double.parseDouble(r.param("ln"));
            Double.parseDouble(r.param("lt"));
        } catch (NumberFormatException e) {
            return Response.text(400, "Bad Request", "bad coordinates");
        }
        synchronized (lock) {
            positions.add(position);
            return Response.text(200, "OK", r.param("id") + "|" + interval(r.param("hc"), r.param("u")));
        }
    }
}
