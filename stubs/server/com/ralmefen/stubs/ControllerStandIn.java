package com.ralmefen.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralmefen.stubs.StandInHttp.Request;
import com.ralmefen.stubs.StandInHttp.Response;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in for the home-automation controller (no such device here): an HTTP server on a
 * loopback port that keeps an in-memory home loaded from stubs/data/home.json and answers the
 * controller API the app calls, changing the home as each call asks. Every state change goes to a
 * change log that refreshStates reports with a rising "last". It also answers the LAN discovery
 * datagram ("RALMEFEN" on UDP 44444 -> "ACK <serial> <version>"), serves generated icons, camera
 * snapshots and MJPEG streams, and simulates Z-Wave learn mode and firmware updates.
 */
public class ControllerStandIn {

    public static final int DISCOVERY_PORT = 44444;
    private static final int SYSTEM_DEVICE = 1;
    private static final int LOG_LIMIT = 5000;

    private final Object lock = new Object();
    private final JsonObject data;
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    private final List<Entry> log = new ArrayList<>();
    private long last = 1;
    private String status = "IDLE";
    private final List<JsonObject> panelEvents = new ArrayList<>();
    private int panelEventSeq = 0;
    private final List<JsonObject> outbox = new ArrayList<>();
    private final List<JsonObject> pushRegistrations = new ArrayList<>();
    private final List<JsonObject> pushAnswers = new ArrayList<>();
    private final List<String> actionLog = new ArrayList<>();
    private final Map<Integer, Integer> lastLevel = new HashMap<>();
    private final Map<Integer, List<double[]>> energySamples = new HashMap<>();
    private final Map<Integer, int[]> ptz = new HashMap<>();
    private final Map<Integer, String> confirmationCodes = new HashMap<>();
    private final List<JsonObject> learnQueue = new ArrayList<>();
    private final List<Integer> removalQueue = new ArrayList<>();
    private final List<Integer> learnedIds = new ArrayList<>();
    private int learnCycle = 0;
    private ScheduledFuture<?> learnTask;
    private ScheduledFuture<?> learnTimeout;
    private long updateStartedMillis = 0;
    private String updateTarget;
    private boolean failNextUpdate;
    private final long refreshWaitMillis = 1000;
    private final long learnDelayMillis = 1500;
    private long updateStepMillis = 2000;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "controller-timer");
        t.setDaemon(true);
        return t;
    });
    private final Random random = new Random();

    private StandInHttp http;
    private DatagramSocket discovery;
    private CloudStandIn cloud;

    private static class Entry {
        final long seq;
        final String kind;
        final JsonObject json;

        Entry(long seq, String kind, JsonObject json) {
            this.seq = seq;
            this.kind = kind;
            this.json = json;
        }
    }

    /** Builds the controller from the whole data file (its "cloud" and "gps" parts are ignored). */
    public ControllerStandIn(JsonObject data) {
        this.data = data.deepCopy();
        long now = nowSeconds();
        for (JsonElement e : arr("devices")) {
            JsonObject device = e.getAsJsonObject();
            devices.put(device.get("id").getAsInt(), device);
            if (has(device, "ratedPower")) sampleEnergy(device.get("id").getAsInt(), now);
        }
        for (JsonElement e : arr("popups")) {
            JsonObject popup = e.getAsJsonObject();
            if (!popup.has("created") || popup.get("created").getAsLong() == 0) popup.addProperty("created", now - 600);
        }
    }

    public static JsonObject readData(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ------------------------------------------------------------------ lifecycle

    public void start(String host, int port) throws IOException {
        http = new StandInHttp("controller", this::handleLocal);
        http.start(host, port);
    }

    /** Answers the discovery datagram on the given local address, UDP port 44444. */
    public void startDiscovery(String localAddress) throws IOException {
        discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(InetAddress.getByName(localAddress), DISCOVERY_PORT));
        Thread t = new Thread(this::discoveryLoop, "controller-discovery");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        if (http != null) http.stop();
        if (discovery != null) discovery.close();
        timer.shutdownNow();
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setCloud(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    public int getPort() {
        return http.getPort();
    }

    /** host:port, what the user enters as the controller's address. */
    public String getAddress() {
        return http.getHost() + ":" + http.getPort();
    }

    public String getBaseUrl() {
        return "http://" + getAddress();
    }

    private void discoveryLoop() {
        byte[] buffer = new byte[256];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discovery.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                if (text.equals("RALMEFEN")) {
                    byte[] reply = ("ACK " + getSerial() + " " + getSoftVersion()).getBytes(StandardCharsets.US_ASCII);
                    discovery.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (discovery.isClosed()) return;
            }
        }
    }

    // ------------------------------------------------------------------ public state for tests

    public String getSerial() {
        synchronized (lock) {
            return info().get("serialNumber").getAsString();
        }
    }

    public String getSoftVersion() {
        synchronized (lock) {
            return info().get("softVersion").getAsString();
        }
    }

    public void setUpdateStepMillis(long millis) {
        updateStepMillis = millis;
    }

    /** A copy of one device's JSON, or null. */
    public JsonObject getDevice(int id) {
        synchronized (lock) {
            JsonObject device = devices.get(id);
            return device == null ? null : device.deepCopy();
        }
    }

    /** A device property as text, or null. */
    public String getDeviceProperty(int id, String name) {
        synchronized (lock) {
            JsonObject device = devices.get(id);
            JsonElement value = device == null ? null : props(device).get(name);
            return value == null || value.isJsonNull() ? null : (value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /**
     * Changes a device property as the device itself would (a sensor breached, a temperature
     * measured): the change is logged for refreshStates and its side effects run.
     */
    public void setDeviceProperty(int id, String name, Object value) {
        synchronized (lock) {
            requireDevice(id);
            setProp(id, name, value);
        }
    }

    /** Moves a metered device's power history back in time, as if it had drawn its power that long. */
    public void shiftEnergyHistory(int id, long seconds) {
        synchronized (lock) {
            for (double[] sample : energySamples.getOrDefault(id, Collections.emptyList())) sample[0] -= seconds;
        }
    }

    /** Moves a device to another room (0: none), as the controller's own panel does. */
    public void setDeviceRoom(int id, int roomId) {
        synchronized (lock) {
            JsonObject body = new JsonObject();
            body.addProperty("roomID", roomId);
            devicesApi(String.valueOf(id), null, null, body, true, false, null);
        }
    }

    /** Titles of the notification centre's popups: the current ones, or those in its history. */
    public List<String> getPopupTitles(boolean history) {
        synchronized (lock) {
            List<String> titles = new ArrayList<>();
            for (JsonElement e : popupList(history)) titles.add(str(e.getAsJsonObject(), "title"));
            return titles;
        }
    }

    /** Adds a popup to the notification centre and reports PopupCreatedEvent; returns its id. */
    public int addPopup(String type, String title, String body) {
        synchronized (lock) {
            JsonObject popup = new JsonObject();
            int id = nextId(arr("popups"), 1);
            popup.addProperty("id", id);
            popup.addProperty("type", type);
            popup.addProperty("title", title);
            popup.addProperty("subtitle", "");
            popup.addProperty("contentTitle", title);
            popup.addProperty("contentBody", body);
            popup.addProperty("img", "");
            popup.addProperty("created", nowSeconds());
            popup.addProperty("historyEntry", false);
            JsonArray buttons = new JsonArray();
            JsonObject ok = new JsonObject();
            ok.addProperty("type", "OK");
            ok.addProperty("caption", "OK");
            ok.addProperty("sceneId", 0);
            buttons.add(ok);
            popup.add("buttons", buttons);
            popup.add("additionalControls", new JsonArray());
            arr("popups").add(popup);
            event("PopupCreatedEvent", idData("id", id));
            return id;
        }
    }

    /** Rings the bell of a video gate (linkedDevices id); the bell resets after 3 s. */
    public void ringDoorbell(int gateId) {
        synchronized (lock) {
            JsonObject gate = findById(arr("linkedDevices"), gateId);
            if (gate == null) throw new IllegalArgumentException("no video gate " + gateId);
            int bell = innerDevice(gate, "videogateBell");
            setProp(bell, "value", "1");
            // the app finds the ringing gate by its camera
            event("VideoGateIncomingCallEvent", idData("id", gate.get("deviceID").getAsInt()));
            timer.schedule(() -> setDeviceProperty(bell, "value", "0"), 3, TimeUnit.SECONDS);
        }
    }

    /** A key of a remote controller or key fob pressed (CentralSceneEvent). */
    public void pressRemoteKey(int deviceId, int keyId, String keyAttribute) {
        synchronized (lock) {
            requireDevice(deviceId);
            JsonObject d = new JsonObject();
            d.addProperty("deviceId", deviceId);
            d.addProperty("keyId", keyId);
            d.addProperty("keyAttribute", keyAttribute);
            event("CentralSceneEvent", d);
            addPanelEvent(deviceId, "centralScene", 0, keyId);
        }
    }

    /** A battery device woke up ("Device is awake" in its log). */
    public void wakeUpDevice(int id) {
        synchronized (lock) {
            JsonObject change = new JsonObject();
            change.addProperty("id", id);
            change.addProperty("type", requireDevice(id).get("type").getAsString());
            change.addProperty("log", "Device is awake");
            append("changes", change);
        }
    }

    /**
     * The device that learn mode adds next (a device JSON without id); a multi-channel node lists
     * its other devices under "endpoints", each added with it. null: that learn finds nothing.
     */
    public void queueLearnDevice(JsonObject template) {
        synchronized (lock) {
            learnQueue.add(template == null ? null : template.deepCopy());
        }
    }

    /** Another client starts learn mode (as callAction startAddingDevices does). */
    public void startLearnMode() {
        synchronized (lock) {
            startLearn(new ArrayList<>());
        }
    }

    /** The device that remove mode takes out next. */
    public void queueRemoval(int deviceId) {
        synchronized (lock) {
            removalQueue.add(deviceId);
        }
    }

    /** A controller fresh from the box: no devices, rooms, sections or scenes, every wizard step to do. */
    public void clearHome() {
        synchronized (lock) {
            devices.clear();
            for (String list : new String[]{"rooms", "sections", "scenes"}) while (arr(list).size() > 0) arr(list).remove(0);
            for (String task : obj("wizard").keySet()) obj("wizard").addProperty(task, 0);
        }
    }

    public void setWizardStep(String task, int stepStatus) {
        synchronized (lock) {
            obj("wizard").addProperty(task, stepStatus);
        }
    }

    /** The home's settings: name, location. */
    public JsonObject getHome() {
        synchronized (lock) {
            return obj("home").deepCopy();
        }
    }

    public JsonObject getWizardSteps() {
        synchronized (lock) {
            return obj("wizard").deepCopy();
        }
    }

    /** The next firmware update fails while installing. */
    public void failNextUpdate() {
        synchronized (lock) {
            failNextUpdate = true;
        }
    }

    /** Offers (version != null) or withdraws a firmware update. */
    public void setUpdateAvailable(String version) {
        synchronized (lock) {
            info().addProperty("updateStableAvailable", version != null);
            if (version != null) info().addProperty("newestStableVersion", version);
        }
    }

    /** Every action the controller was asked for, as "deviceId name arg1 arg2 ...". */
    public List<String> getActionLog() {
        synchronized (lock) {
            return new ArrayList<>(actionLog);
        }
    }

    /** Messages the controller "sent": e-mails with codes, camera photos, password reminders. */
    public List<JsonObject> getOutbox() {
        synchronized (lock) {
            return new ArrayList<>(outbox);
        }
    }

    public String getConfirmationCode(int userId) {
        synchronized (lock) {
            return confirmationCodes.get(userId);
        }
    }

    public List<JsonObject> getPushRegistrations() {
        synchronized (lock) {
            return new ArrayList<>(pushRegistrations);
        }
    }

    public List<JsonObject> getPushAnswers() {
        synchronized (lock) {
            return new ArrayList<>(pushAnswers);
        }
    }

    /** A copy of one of the home's lists: "rooms", "sections", "users" (with their deviceRights) ... */
    public JsonArray getList(String name) {
        synchronized (lock) {
            return arr(name).deepCopy();
        }
    }

    public JsonObject getHeatingZone(int id) {
        synchronized (lock) {
            JsonObject zone = findById(arr("heatingZones"), id);
            return zone == null ? null : withCurrentTemperature(zone);
        }
    }

    public String getLearnStatus() {
        synchronized (lock) {
            return status;
        }
    }

    // ------------------------------------------------------------------ HTTP entry points

    private Response handleLocal(Request r) throws Exception {
        return handle(r, r.path, r.header("authorization"));
    }

    /** Entry for the cloud gateway: the path below /deviceGateway/hc/SERIAL, local credentials from X-Ralmefen-LocalUserAuth. */
    Response handleRemote(Request r, String path) throws Exception {
        return handle(r.withPath(path), path, r.header("x-ralmefen-localuserauth"));
    }

    private Response handle(Request r, String path, String basicAuth) throws Exception {
        if (path.endsWith(".png")) return Response.bytes("image/png", icon(path));
        if (path.startsWith("/camera/")) return camera(path, Request.basic(r.header("authorization")));
        if (path.equals("/api/passwordForgotten")) {
            synchronized (lock) {
                return out(passwordForgotten(r.param("login"), r.param("lang")));
            }
        }
        JsonObject user;
        synchronized (lock) {
            // the controller's settings answer anyone on the network (the app asks before it logs in)
            if (path.equals("/api/settings/info")) return out(settingsInfo());
            user = authenticate(basicAuth);
        }
        if (user == null) return Response.error(403, "Forbidden", "wrongCredentials", "Wrong login or password");
        if (path.equals("/api/proxy")) return proxy(r.param("url"));
        if (path.equals("/services/update.sh") || path.equals("/services/startUpgrade.php")) {
            synchronized (lock) {
                startUpdate(info().get("newestStableVersion").getAsString());
            }
            return Response.text(200, "OK", "OK");
        }
        if (!path.startsWith("/api/")) return null;
        if (path.equals("/api/mobile/interface/refreshStates")) return refreshStates(r.param("last"));
        synchronized (lock) {
            return out(api(r, path, user));
        }
    }

    /** JSON replies name the controller as {{controller}} in the data; the real address goes out. */
    private Response out(Object reply) {
        if (!(reply instanceof JsonElement)) return (Response) reply;
        String text = StandInHttp.GSON.toJson((JsonElement) reply).replace("{{controller}}", getAddress());
        return Response.json(200, "OK", text);
    }

    private Object api(Request r, String path, JsonObject user) throws Exception {
        String[] s = path.split("/");
        String a = part(s, 2), b = part(s, 3), c = part(s, 4), d = part(s, 5);
        boolean delete = r.method.equals("DELETE");
        boolean write = !delete && (r.hasBody() || !r.method.equals("GET"));
        JsonElement body = r.json();
        switch (a) {
            case "loginStatus":
                return loginStatus(user);
            case "weather":
                return obj("weather").deepCopy();
            case "modules":
                return arr("modules").deepCopy();
            case "icons":
                return "1".equals(r.header("x-ralmefen-version")) ? obj("icons").deepCopy() : arr("apiIcons").deepCopy();
            case "mobile":
                return mobile(b, c, body, delete, user);
            case "popups":
                return popups(b, c, d, delete, user);
            case "callAction":
                return callAction(r, user);
            case "plugins":
                if ("getView".equals(b)) return pluginView(r.param("name"));
                if ("callUIEvent".equals(b)) return uiEvent(r, body);
                return null;
            case "sceneControl":
                return sceneControl(intParam(r.param("id")), r.param("action"), r.param("pin"), user);
            case "devices":
                return devicesApi(b, c, d, body, write, delete, user);
            case "rooms":
                return roomsApi(b, body, write, delete);
            case "sections":
                return sectionsApi(b, body, write, delete);
            case "scenes":
                return b == null ? arr("scenes").deepCopy() : copyOrNull(findById(arr("scenes"), intParam(b)));
            case "users":
                return usersApi(b, c, d, body, write, user);
            case "panels":
                return panels(r, b, c, body, write, delete);
            case "settings":
                return "info".equals(b) ? settingsInfo() : null;
            case "service":
                if ("systemStatus".equals(b)) return systemStatus();
                if ("update".equals(b)) return serviceUpdate(body);
                return null;
            case "update":
                return updateConditions();
            case "changelog":
                return changelog(r.param("version"), r.param("lang"));
            case "wizard":
                if ("steps".equals(b)) return obj("wizard").deepCopy();
                if ("finish".equals(b)) {
                    setWizard("devices", 1);
                    return new JsonObject();
                }
                return null;
            case "wizardLocation":
                return wizardLocation(body);
            case "home":
                return write ? renameHome(body) : obj("home").deepCopy();
            case "ra":
                return "devices".equals(b) ? bindRemoteAccess(body) : null;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ login, interface data, refresh

    private JsonObject authenticate(String basicAuth) {
        String[] credentials = Request.basic(basicAuth);
        if (credentials == null) return null;
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            boolean loginMatches = credentials[0].equals(str(u, "login")) || credentials[0].equals(str(u, "name"))
                    || credentials[0].equalsIgnoreCase(str(u, "email"));
            if (loginMatches && credentials[1].equals(str(u, "password"))) return u;
        }
        return null;
    }

    private static boolean isSuperuser(JsonObject user) {
        return "superuser".equals(str(user, "type"));
    }

    private JsonObject loginStatus(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("userID", user.get("id").getAsInt());
        o.addProperty("username", str(user, "name"));
        o.addProperty("type", str(user, "type"));
        o.addProperty("isSuperuser", isSuperuser(user));
        return o;
    }

    private boolean mayUse(JsonObject user, int deviceId) {
        if (isSuperuser(user)) return true;
        JsonArray rights = user.getAsJsonArray("deviceRights");
        if (rights == null || rights.size() == 0) return true;
        for (JsonElement e : rights) if (e.getAsInt() == deviceId) return true;
        return false;
    }

    private JsonArray visibleDevices(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject device : devices.values()) {
            if (mayUse(user, device.get("id").getAsInt())) list.add(withEnergy(device));
        }
        return list;
    }

    private JsonObject interfaceData(JsonObject user) {
        JsonObject o = new JsonObject();
        JsonObject home = obj("home").deepCopy();
        home.addProperty("timestamp", nowSeconds());
        o.add("home", home);
        JsonObject info = info().deepCopy();
        info.addProperty("isSuperuser", isSuperuser(user));
        info.addProperty("userID", user.get("id").getAsInt());
        o.add("info", info);
        o.add("weather", obj("weather").deepCopy());
        o.add("sections", arr("sections").deepCopy());
        o.add("rooms", arr("rooms").deepCopy());
        o.add("devices", visibleDevices(user));
        o.add("icons", obj("icons").deepCopy());
        o.add("linkedDevices", arr("linkedDevices").deepCopy());
        o.add("scenes", arr("scenes").deepCopy());
        o.add("alarm", arr("alarm").deepCopy());
        o.add("favoriteColors", arr("favoriteColors").deepCopy());
        o.add("rgbPrograms", arr("rgbPrograms").deepCopy());
        JsonObject alarm = obj("ralmefenAlarm").deepCopy();
        alarm.addProperty("fastAccessActors", alarm.get("fastAccessActors").toString());
        o.add("ralmefenAlarm", alarm);
        return o;
    }

    private Response refreshStates(String lastParam) throws InterruptedException {
        long since = -1;
        try {
            if (lastParam != null) since = Long.parseLong(lastParam.trim());
        } catch (NumberFormatException ignored) {
        }
        synchronized (lock) {
            if (since > last) since = -1;
            if (since >= 0) {
                long deadline = System.currentTimeMillis() + refreshWaitMillis;
                long left;
                while (last <= since && (left = deadline - System.currentTimeMillis()) > 0 && http.isRunning()) {
                    lock.wait(left);
                }
            }
            JsonObject o = new JsonObject();
            JsonArray changes = new JsonArray(), events = new JsonArray(), alarmChanges = new JsonArray();
            if (since >= 0) {
                for (Entry e : log) {
                    if (e.seq <= since) continue;
                    if (e.kind.equals("changes")) changes.add(e.json);
                    else if (e.kind.equals("events")) events.add(e.json);
                    else if (e.kind.equals("alarmChanges")) alarmChanges.add(e.json);
                }
            }
            o.addProperty("status", status);
            o.addProperty("last", last);
            o.addProperty("date", new SimpleDateFormat("HH:mm | dd.MM.yyyy", Locale.US).format(new Date()));
            o.addProperty("timestamp", nowSeconds());
            o.add("changes", changes);
            o.add("events", events);
            o.add("alarmChanges", alarmChanges);
            return out(o);
        }
    }

    private void append(String kind, JsonObject json) {
        last++;
        log.add(new Entry(last, kind, json));
        if (log.size() > LOG_LIMIT) log.subList(0, log.size() - LOG_LIMIT).clear();
        lock.notifyAll();
    }

    private void event(String type, JsonObject eventData) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.add("data", eventData);
        append("events", e);
    }

    /** The status goes out with every refreshStates reply; the log entry only wakes the waiting ones. */
    private void setStatus(String newStatus) {
        status = newStatus;
        JsonObject d = new JsonObject();
        d.addProperty("status", newStatus);
        append("status", d);
    }

    // ------------------------------------------------------------------ device state

    private JsonObject requireDevice(int id) {
        JsonObject device = devices.get(id);
        if (device == null) throw new IllegalArgumentException("no device " + id);
        return device;
    }

    private static JsonObject props(JsonObject device) {
        return device.getAsJsonObject("properties");
    }

    private static boolean has(JsonObject device, String prop) {
        return props(device).has(prop);
    }

    private static String prop(JsonObject device, String name) {
        JsonElement e = props(device).get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject device, String name) {
        return toNumber(prop(device, name), 0);
    }

    private static double toNumber(String text, double fallback) {
        if (text == null) return fallback;
        if (text.equalsIgnoreCase("true")) return 1;
        if (text.equalsIgnoreCase("false")) return 0;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isTrue(String text) {
        return text != null && (text.equals("1") || text.equalsIgnoreCase("true") || toNumber(text, 0) > 0);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    /** A value in the style of the one it replaces: text stays text (as the controller sends it). */
    private static JsonElement prim(Object value, JsonElement old) {
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value == null) return JsonNull.INSTANCE;
        boolean asText = old == null ? value instanceof String : old.isJsonPrimitive() && old.getAsJsonPrimitive().isString();
        if (asText) return new JsonPrimitive(value instanceof Number ? fmt(((Number) value).doubleValue()) : String.valueOf(value));
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        String text = String.valueOf(value);
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) return new JsonPrimitive(isTrue(text));
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) return new JsonPrimitive(toNumber(text, 0));
        return new JsonPrimitive(text);
    }

    /** Sets one property; when it changed, logs it for refreshStates and runs its side effects. */
    private void setProp(int id, String name, Object value) {
        JsonObject device = requireDevice(id);
        JsonObject properties = props(device);
        JsonElement old = properties.get(name);
        JsonElement now = prim(value, old);
        if (now.equals(old)) return;
        String oldText = prop(device, name);
        if (name.equals("power")) sampleEnergy(id, nowSeconds());
        properties.add(name, now);
        JsonObject change = new JsonObject();
        change.addProperty("id", id);
        change.addProperty("type", device.get("type").getAsString());
        change.add(name, now);
        append("changes", change);
        String newText = prop(device, name);
        if (name.equals("value") || name.equals("armed") || name.equals("ralmefenAlarm") || name.equals("value2")) {
            addPanelEvent(id, name, toNumber(oldText, 0), toNumber(newText, 0));
        }
        if (name.equals("power")) sampleEnergy(id, nowSeconds());
        if (name.equals("value")) onValueChanged(id, device, oldText, newText);
    }

    private void onValueChanged(int id, JsonObject device, String oldText, String newText) {
        long now = nowSeconds();
        boolean breached = isTrue(newText) && !isTrue(oldText);
        if (breached && has(device, "lastBreached")) {
            setProp(id, "lastBreached", now);
            if (has(device, "armed") && isTrue(prop(device, "armed"))) triggerAlarm(id);
        }
        if (has(device, "ratedPower")) {
            setProp(id, "power", isTrue(newText) ? num(device, "ratedPower") : 0);
        }
        for (JsonElement e : arr("alarm")) {
            JsonObject partition = e.getAsJsonObject().getAsJsonObject("properties");
            if (partition.get("armDeviceID").getAsInt() == id) {
                setProp(partition.get("armStateDeviceID").getAsInt(), "value", isTrue(newText) ? "1" : "0");
                if (!isTrue(newText)) setProp(partition.get("alarmStateDeviceID").getAsInt(), "value", "0");
            }
        }
        for (JsonElement e : arr("linkedDevices")) {
            int open = innerDevice(e.getAsJsonObject(), "videogateOpen");
            if (open == id && isTrue(newText)) {
                timer.schedule(() -> setDeviceProperty(id, "value", "0"), 2, TimeUnit.SECONDS);
            }
        }
    }

    private void triggerAlarm(int deviceId) {
        long now = nowSeconds();
        setProp(deviceId, "ralmefenAlarm", "true");
        setProp(deviceId, "alarmTimeTimestamp", now);
        JsonObject alarm = obj("ralmefenAlarm");
        alarm.addProperty("lastAlarmTime", now);
        for (JsonElement e : alarm.getAsJsonArray("triggerActions")) {
            JsonObject action = e.getAsJsonObject();
            if (action.get("isActive").getAsBoolean()) runTriggerAction(action.get("id").getAsInt());
        }
    }

    private void runTriggerAction(int actionId) {
        JsonObject action = findById(obj("ralmefenAlarm").getAsJsonArray("triggerActions"), actionId);
        if (action == null) return;
        JsonObject props = action.getAsJsonObject("properties");
        if (props != null && props.has("sceneID")) runScene(props.get("sceneID").getAsInt());
        long after = Math.max(1, action.get("time").getAsLong());
        timer.schedule(() -> {
            synchronized (lock) {
                alarmChange(actionId, "isDone", true);
            }
        }, after, TimeUnit.SECONDS);
    }

    private void alarmChange(int id, String flag, boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty(flag, value);
        append("alarmChanges", o);
    }

    private void addPanelEvent(int deviceId, String property, double oldValue, double newValue) {
        JsonObject device = devices.get(deviceId);
        JsonObject e = new JsonObject();
        e.addProperty("id", ++panelEventSeq);
        e.addProperty("type", "DEVICE_PROPERTY_CHANGED");
        e.addProperty("timestamp", nowSeconds());
        e.addProperty("deviceID", deviceId);
        e.addProperty("deviceType", device.get("type").getAsString());
        e.addProperty("propertyName", property);
        e.addProperty("oldValue", oldValue);
        e.addProperty("newValue", newValue);
        e.addProperty("roomID", device.get("roomID").getAsInt());
        panelEvents.add(e);
        if (panelEvents.size() > LOG_LIMIT) panelEvents.remove(0);
    }

    // ------------------------------------------------------------------ energy

    private void sampleEnergy(int id, long now) {
        List<double[]> samples = energySamples.computeIfAbsent(id, k -> new ArrayList<>());
        JsonObject device = devices.get(id);
        double counter = num(device, "energy");
        if (!samples.isEmpty()) {
            double[] lastSample = samples.get(samples.size() - 1);
            counter = lastSample[1] + lastSample[2] * (now - lastSample[0]) / 3600000.0;
            props(device).addProperty("energy", fmt(Math.round(counter * 1000) / 1000.0));
        }
        samples.add(new double[]{now, counter, num(device, "power")});
    }

    /** kWh counter of a device at a time, from the samples taken at each power change. */
    private double counterAt(int id, long time) {
        List<double[]> samples = energySamples.get(id);
        if (samples == null || samples.isEmpty()) return 0;
        double[] before = samples.get(0);
        if (time <= before[0]) return before[1];
        for (double[] s : samples) {
            if (s[0] > time) break;
            before = s;
        }
        return before[1] + before[2] * (time - before[0]) / 3600000.0;
    }

    private JsonObject withEnergy(JsonObject device) {
        JsonObject copy = device.deepCopy();
        int id = device.get("id").getAsInt();
        if (energySamples.containsKey(id)) {
            props(copy).addProperty("energy", fmt(Math.round(counterAt(id, nowSeconds()) * 1000) / 1000.0));
        }
        return copy;
    }

    private JsonArray energy(String type, String ids) {
        long now = nowSeconds();
        double tariff = obj("home").has("energyTariff") ? obj("home").get("energyTariff").getAsDouble() : 0;
        List<Integer> wanted = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) for (String i : ids.split(",")) wanted.add(intParam(i));
        Map<Integer, double[]> totals = new LinkedHashMap<>();
        long[] periods = {3600, 86400, 7 * 86400, 30 * 86400};
        for (int id : energySamples.keySet()) {
            int key = "rooms".equals(type) ? devices.get(id).get("roomID").getAsInt() : id;
            if (!wanted.isEmpty() && !wanted.contains(key)) continue;
            double[] t = totals.computeIfAbsent(key, k -> new double[4]);
            for (int p = 0; p < 4; p++) t[p] += counterAt(id, now) - counterAt(id, now - periods[p]);
        }
        JsonArray list = new JsonArray();
        String[] names = {"H", "D", "W", "M"};
        for (Map.Entry<Integer, double[]> t : totals.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.getKey());
            for (int p = 0; p < 4; p++) {
                o.addProperty("power" + names[p], Math.round(t.getValue()[p] * 1000) / 1000.0);
                o.addProperty("cost" + names[p], Math.round(t.getValue()[p] * tariff * 100) / 100.0);
            }
            list.add(o);
        }
        return list;
    }

    // ------------------------------------------------------------------ actions

    private Object callAction(Request r, JsonObject user) {
        int id = intParam(r.param("deviceID"));
        List<String> args = new ArrayList<>();
        for (int i = 1; r.param("arg" + i) != null; i++) args.add(r.param("arg" + i));
        return action(id, r.param("name"), args, user);
    }

    /** Runs one action; a JsonElement is a success, a Response an error. */
    private Object action(int id, String name, List<String> args, JsonObject user) {
        actionLog.add((id + " " + name + " " + String.join(" ", args)).trim());
        if (id == SYSTEM_DEVICE) return systemAction(name, args, user);
        JsonObject device = devices.get(id);
        if (device == null) return Response.error(404, "Not Found", "noDevice", "No device " + id);
        if (user != null && !mayUse(user, id)) return Response.error(403, "Forbidden", "noRights", "No rights to device " + id);
        String type = device.get("type").getAsString();
        String arg0 = args.isEmpty() ? null : args.get(0);
        boolean roller = type.contains("rollerShutter") || type.contains("FGRM") || str(device, "baseType").contains("rollerShutter");
        boolean dimmer = type.contains("multilevelSwitch") || type.equals("com.ralmefen.FGD212") || type.contains("RGBW");
        switch (name) {
            case "turnOn":
                setProp(id, "value", dimmer ? String.valueOf(lastLevel.getOrDefault(id, 99)) : roller ? "100" : "1");
                break;
            case "turnOff":
                if (dimmer && num(device, "value") > 0) lastLevel.put(id, (int) num(device, "value"));
                setProp(id, "value", "0");
                break;
            case "setValue":
            case "setBrightness": {
                int level = (int) Math.round(toNumber(arg0, 0));
                level = Math.max(0, Math.min(roller ? 100 : dimmer ? 99 : Integer.MAX_VALUE, level));
                if (level > 0 && dimmer) lastLevel.put(id, level);
                setProp(id, "value", String.valueOf(level));
                break;
            }
            case "setValue2":
                setProp(id, "value2", String.valueOf((int) toNumber(arg0, 0)));
                break;
            case "open":
                if (type.contains("barrier")) {
                    setProp(id, "state", "Opened");
                    setProp(id, "value", "1");
                } else setProp(id, "value", roller ? "100" : "1");
                break;
            case "close":
                if (type.contains("barrier")) {
                    setProp(id, "state", "Closed");
                    setProp(id, "value", "0");
                } else setProp(id, "value", "0");
                break;
            case "stop":
                if (type.contains("barrier")) setProp(id, "state", "Stopped");
                break;
            case "setAjar":
                setProp(id, "state", "Ajar");
                break;
            case "secure":
                setProp(id, "value", "1");
                break;
            case "unsecure":
                setProp(id, "value", "0");
                break;
            case "setColor": {
                if (args.size() < 4) return badRequest("setColor needs r,g,b,w");
                String color = String.join(",", args.subList(0, 4));
                setProp(id, "color", color);
                setProp(id, "lastColorSet", color);
                setProp(id, "currentProgramID", "0");
                break;
            }
            case "startProgram":
                setProp(id, "currentProgramID", String.valueOf((int) toNumber(arg0, 0)));
                if (num(device, "value") == 0) setProp(id, "value", "99");
                break;
            case "setArmed":
                return armDevices(Collections.singletonList(id), isTrue(arg0), args.size() > 1 ? args.get(1) : "", user, false);
            case "arm":
            case "disarm":
                setProp(id, "armed", name.equals("arm") ? "true" : "false");
                if (name.equals("disarm")) setProp(id, "alarm", "false");
                break;
            case "setMode":
            case "setFanMode":
            case "setSetpointMode":
                setProp(id, "mode", String.valueOf((int) toNumber(arg0, 0)));
                if (type.equals("com.ralmefen.FGT001")) setProp(id, "operatingMode", String.valueOf((int) toNumber(arg0, 0)));
                break;
            case "setTargetLevel":
            case "setTargetTemperature":
                setProp(id, "targetLevel", fmt(toNumber(arg0, 0)));
                break;
            case "setThermostatSetpoint":
                setProp(id, "targetLevel", fmt(toNumber(args.size() > 1 ? args.get(1) : arg0, 0)));
                break;
            case "setTime":
                setProp(id, has(device, "manualTime") ? "manualTime" : "timestamp", String.valueOf((long) toNumber(arg0, 0)));
                break;
            case "setSchedule":
                return setSchedule(id, args);
            case "removeSchedule":
                setProp(id, "timestamp", "0");
                setProp(id, "targetLevelTimestamp", "0");
                break;
            case "setProtection":
                setProp(id, "localProtectionState", String.valueOf((int) toNumber(arg0, 0)));
                break;
            case "setSlider":
            case "pressButton":
                return virtualDeviceAction(device, name, args);
            case "wakeUpDeadDevice":
                setProp(id, "dead", "false");
                break;
            case "sendPhotoToUser":
            case "sendCameraImageToAdminEmail":
                mail(user == null ? "admin" : str(user, "email"), "cameraPhoto", "Photo from " + str(device, "name"));
                break;
            case "moveUp":
            case "moveDown":
            case "moveLeft":
            case "moveRight":
            case "moveStop":
                move(id, name.substring(4).toLowerCase(Locale.US));
                break;
            case "openDoor1":
            case "openDoor2":
                setProp(id, name.equals("openDoor1") ? "door1" : "door2", "1");
                timer.schedule(() -> setDeviceProperty(id, name.equals("openDoor1") ? "door1" : "door2", "0"), 2, TimeUnit.SECONDS);
                break;
            case "setIdleTimeout":
                setProp(id, "idleTimeout", String.valueOf((int) toNumber(arg0, 0)));
                break;
            case "setUnlockSequence":
                setProp(id, "unlockSequence", arg0 == null ? "[]" : arg0);
                break;
            default:
                if (name.startsWith("set") && name.length() > 3 && arg0 != null) {
                    setProp(id, Character.toLowerCase(name.charAt(3)) + name.substring(4), arg0);
                    break;
                }
                return badRequest("Unknown action " + name + " for " + type);
        }
        return accepted(id, name);
    }

    private static JsonObject accepted(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceID", id);
        o.addProperty("action", name);
        o.addProperty("result", "accepted");
        return o;
    }

    private static Response badRequest(String message) {
        return Response.error(400, "Bad Request", "badRequest", message);
    }

    private Object setSchedule(int id, List<String> args) {
        if (args.size() < 3) return badRequest("setSchedule needs slot, setpoint, duration");
        try {
            JsonObject setpoint = JsonParser.parseString(args.get(1)).getAsJsonObject().getAsJsonObject("data");
            JsonObject duration = JsonParser.parseString(args.get(2)).getAsJsonObject();
            double value = setpoint.getAsJsonObject("setpoint").get("value").getAsDouble();
            long minutes = duration.get("value").getAsLong();
            long until = nowSeconds() + minutes * 60;
            setProp(id, "targetLevel", fmt(value));
            if (setpoint.has("mode")) setProp(id, "mode", setpoint.get("mode").getAsString());
            setProp(id, "timestamp", String.valueOf(until));
            setProp(id, "targetLevelTimestamp", String.valueOf(until));
            if (has(requireDevice(id), "thermostatState")) setProp(id, "thermostatState", num(requireDevice(id), "heatingZoneId") > 0 ? "ScheduleTimeSetting" : "TimeSetting");
            return accepted(id, "setSchedule");
        } catch (RuntimeException e) {
            return badRequest("setSchedule: " + e.getMessage());
        }
    }

    private Object virtualDeviceAction(JsonObject device, String name, List<String> args) {
        int id = device.get("id").getAsInt();
        int elementId = (int) toNumber(name.equals("setSlider") ? (args.size() > 1 ? args.get(1) : null) : (args.isEmpty() ? null : args.get(0)), -1);
        JsonObject element = null;
        JsonArray rows = props(device).getAsJsonArray("rows");
        if (rows != null) {
            for (JsonElement row : rows) {
                for (JsonElement e : row.getAsJsonObject().getAsJsonArray("elements")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == elementId) element = e.getAsJsonObject();
                }
            }
        }
        if (element == null) return badRequest("No element " + elementId);
        if (name.equals("setSlider")) {
            setProp(id, "ui." + str(element, "name") + ".value", String.valueOf((int) toNumber(args.get(0), 0)));
        } else if (element.has("onPress")) {
            for (Map.Entry<String, JsonElement> set : element.getAsJsonObject("onPress").entrySet()) {
                setProp(id, set.getKey(), set.getValue().getAsString());
            }
        }
        return accepted(id, name);
    }

    private Object uiEvent(Request r, JsonElement body) {
        JsonObject o = body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
        int id = o != null ? o.get("deviceID").getAsInt() : intParam(r.param("deviceID"));
        String element = o != null ? str(o, "elementName") : r.param("elementName");
        String eventType = o != null ? str(o, "eventType") : r.param("eventType");
        String value = o != null ? str(o, "value") : r.param("value");
        JsonObject device = devices.get(id);
        if (device == null) return Response.error(404, "Not Found", "noDevice", "No device " + id);
        actionLog.add(id + " callUIEvent " + element + " " + eventType + (value == null ? "" : " " + value));
        if (value != null && !value.isEmpty() && "onChanged".equals(eventType)) setProp(id, "ui." + element + ".value", value);
        JsonObject events = props(device).getAsJsonObject("uiEvents");
        JsonObject effect = events == null ? null : events.getAsJsonObject(element + "." + eventType);
        if (effect != null) {
            for (Map.Entry<String, JsonElement> set : effect.entrySet()) setProp(id, set.getKey(), set.getValue().getAsString());
        }
        return accepted(id, "callUIEvent");
    }

    private Object pluginView(String type) {
        JsonObject views = obj("pluginViews");
        if (type == null || !views.has(type)) return Response.error(404, "Not Found", "noView", "No view for " + type);
        return new Response(200, "OK", "application/xml;charset=UTF-8", views.get(type).getAsString().getBytes(StandardCharsets.UTF_8));
    }

    private Object systemAction(String name, List<String> args, JsonObject user) {
        String arg0 = args.isEmpty() ? null : args.get(0);
        switch (name) {
            case "startAddingDevices":
                startLearn(args);
                break;
            case "stopAddingDevices":
            case "stopRemovingDevices":
                stopLearn();
                break;
            case "startRemovingDevices":
                startRemove((int) toNumber(arg0, 20));
                break;
            case "multiSetArmed":
                return armDevices(idList(args.size() > 1 ? args.get(1) : ""), isTrue(arg0), args.size() > 2 ? args.get(2) : "", user, false);
            case "multiForceArm":
                return armDevices(idList(arg0), true, args.size() > 1 ? args.get(1) : "", user, true);
            case "runRalmefenAlarmScene":
                runTriggerAction((int) toNumber(arg0, 0));
                break;
            case "stopRalmefenAlarmScene":
                alarmChange((int) toNumber(arg0, 0), "isStopped", true);
                break;
            case "undoRalmefenAlarmScene":
                alarmChange((int) toNumber(arg0, 0), "isDone", false);
                break;
            case "turnOffAlarmFrame":
                for (JsonObject device : devices.values()) {
                    if (has(device, "ralmefenAlarm")) {
                        setProp(device.get("id").getAsInt(), "ralmefenAlarm", "false");
                        setProp(device.get("id").getAsInt(), "alarmTimeTimestamp", "0");
                    }
                }
                for (JsonElement e : arr("alarm")) {
                    setProp(e.getAsJsonObject().getAsJsonObject("properties").get("alarmStateDeviceID").getAsInt(), "value", "0");
                }
                break;
            case "wakeUpAllDevices":
                for (JsonObject device : devices.values()) {
                    if (isTrue(prop(device, "dead"))) setProp(device.get("id").getAsInt(), "dead", "false");
                }
                break;
            default:
                return badRequest("Unknown system action " + name);
        }
        return accepted(SYSTEM_DEVICE, name);
    }

    private static List<Integer> idList(String text) {
        List<Integer> ids = new ArrayList<>();
        if (text != null) for (String s : text.split(",")) if (!s.trim().isEmpty()) ids.add((int) toNumber(s, -1));
        return ids;
    }

    private boolean pinAccepted(String pin, boolean arm, JsonObject user) {
        if (pin == null || pin.isEmpty()) return arm || info().get("useOptionalPin").getAsBoolean();
        return user != null && pin.equals(str(user, "pin"));
    }

    private Object armDevices(List<Integer> ids, boolean arm, String pin, JsonObject user, boolean force) {
        if (!pinAccepted(pin, arm, user)) return armRefusal("wrongPin", "Wrong PIN");
        if (arm && !force) {
            JsonArray refused = new JsonArray();
            for (int id : ids) {
                JsonObject device = devices.get(id);
                if (device == null || !has(device, "armConditions")) continue;
                JsonArray unmet = new JsonArray();
                JsonObject conditions = JsonParser.parseString(prop(device, "armConditions")).getAsJsonObject();
                for (JsonElement c : conditions.getAsJsonArray("devices")) {
                    JsonObject cond = c.getAsJsonObject();
                    JsonObject other = devices.get(cond.get("id").getAsInt());
                    if (other != null && toNumber(prop(other, str(cond, "propertyName")), 0) != cond.get("propertyValue").getAsDouble()) {
                        unmet.add(cond.get("id").getAsInt());
                    }
                }
                if (unmet.size() > 0) {
                    JsonObject d = new JsonObject();
                    d.addProperty("id", id);
                    d.add("conditions", unmet);
                    refused.add(d);
                }
            }
            if (refused.size() > 0) {
                JsonObject message = new JsonObject();
                message.add("devices", refused);
                return armRefusal("armConditions", message.toString());
            }
        }
        for (int id : ids) {
            if (!devices.containsKey(id)) continue;
            setProp(id, "armed", arm ? "true" : "false");
            if (!arm && has(devices.get(id), "ralmefenAlarm")) {
                setProp(id, "ralmefenAlarm", "false");
                setProp(id, "alarmTimeTimestamp", "0");
            }
        }
        return accepted(SYSTEM_DEVICE, arm ? "arm" : "disarm");
    }

    private static Response armRefusal(String reason, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "ERROR");
        o.addProperty("reason", reason);
        o.addProperty("message", message);
        return Response.json(400, "Bad Request", o);
    }

    // ------------------------------------------------------------------ learn mode

    private void startLearn(List<String> args) {
        cancelLearn();
        setStatus("ZWAVE_LEARN_MODE_ADDING");
        boolean doorLock = args.size() > 2;
        long timeoutSeconds = (long) toNumber(args.isEmpty() ? null : args.get(0), 30);
        learnTask = timer.schedule(() -> {
            synchronized (lock) {
                if (!status.equals("ZWAVE_LEARN_MODE_ADDING")) return;
                JsonObject template = nextTemplate(doorLock);
                if (template == null) return;
                // a node with several endpoints ("endpoints": its channels) becomes one device each
                JsonObject node = template.deepCopy();
                JsonArray endpoints = node.has("endpoints") ? node.remove("endpoints").getAsJsonArray() : new JsonArray();
                int id = addDevice(node);
                learnedIds.add(id);
                setStatus("ZWAVE_DEVICE_CONFIGURATION");
                event("DeviceCreatedEvent", idData("id", id));
                for (JsonElement endpoint : endpoints) {
                    JsonObject channel = endpoint.getAsJsonObject().deepCopy();
                    if (!channel.has("properties")) channel.add("properties", new JsonObject());
                    for (String shared : new String[]{"nodeId", "zwaveCompany", "productInfo"}) {
                        if (!props(channel).has(shared) && prop(devices.get(id), shared) != null) {
                            props(channel).addProperty(shared, prop(devices.get(id), shared));
                        }
                    }
                    event("DeviceCreatedEvent", idData("id", addDevice(channel)));
                }
                learnTask = timer.schedule(() -> {
                    synchronized (lock) {
                        setStatus("IDLE");
                    }
                }, learnDelayMillis, TimeUnit.MILLISECONDS);
            }
        }, learnDelayMillis, TimeUnit.MILLISECONDS);
        learnTimeout = timer.schedule(() -> {
            synchronized (lock) {
                if (status.startsWith("ZWAVE_LEARN_MODE")) setStatus("IDLE");
            }
        }, timeoutSeconds, TimeUnit.SECONDS);
    }

    /** A device queued by queueLearnDevice comes first, then the data file's templates in turn. */
    private JsonObject nextTemplate(boolean doorLock) {
        if (!learnQueue.isEmpty()) return learnQueue.remove(0);
        JsonArray templates = arr("learnQueue");
        if (templates.size() == 0) return null;
        if (doorLock) {
            for (JsonElement t : templates) if (str(t.getAsJsonObject(), "type").contains("doorLock")) return t.getAsJsonObject();
        }
        return templates.get(learnCycle++ % templates.size()).getAsJsonObject();
    }

    private void startRemove(int timeoutSeconds) {
        cancelLearn();
        setStatus("ZWAVE_LEARN_MODE_REMOVING");
        learnTask = timer.schedule(() -> {
            synchronized (lock) {
                if (!status.equals("ZWAVE_LEARN_MODE_REMOVING")) return;
                Integer id = !removalQueue.isEmpty() ? removalQueue.remove(0)
                        : !learnedIds.isEmpty() ? learnedIds.remove(learnedIds.size() - 1) : null;
                if (id == null || !devices.containsKey(id)) return;
                JsonObject device = devices.get(id);
                int nodeId = (int) toNumber(prop(device, "nodeId"), id);
                removeDevice(id);
                event("ZwaveNodeRemovedEvent", idData("nodeId", nodeId));
                setStatus("IDLE");
            }
        }, learnDelayMillis, TimeUnit.MILLISECONDS);
        learnTimeout = timer.schedule(() -> {
            synchronized (lock) {
                if (status.equals("ZWAVE_LEARN_MODE_REMOVING")) setStatus("IDLE");
            }
        }, timeoutSeconds, TimeUnit.SECONDS);
    }

    private void stopLearn() {
        cancelLearn();
        if (!status.equals("IDLE")) setStatus("IDLE");
    }

    private void cancelLearn() {
        if (learnTask != null) learnTask.cancel(false);
        if (learnTimeout != null) learnTimeout.cancel(false);
    }

    private int addDevice(JsonObject template) {
        JsonObject device = template.deepCopy();
        int id = Math.max(nextId(arr("devices"), 2), nextId(arr("linkedDevices"), 2));
        device.addProperty("id", id);
        if (!device.has("name")) device.addProperty("name", "Device " + id);
        if (!device.has("roomID")) device.addProperty("roomID", 0);
        if (!device.has("sortOrder")) device.addProperty("sortOrder", id);
        if (!device.has("enabled")) device.addProperty("enabled", true);
        if (!device.has("visible")) device.addProperty("visible", true);
        if (!device.has("viewXml")) device.addProperty("viewXml", false);
        if (!device.has("interfaces")) device.add("interfaces", new JsonArray());
        if (!device.has("properties")) device.add("properties", new JsonObject());
        if (!device.has("baseType")) device.addProperty("baseType", "");
        JsonObject p = props(device);
        if (!p.has("value")) p.addProperty("value", "0");
        if (!p.has("dead")) p.addProperty("dead", "false");
        if (!p.has("deviceControlType")) p.addProperty("deviceControlType", "0");
        if (!p.has("nodeId")) p.addProperty("nodeId", String.valueOf(id));
        arr("devices").add(device);
        devices.put(id, device);
        if (p.has("ratedPower")) sampleEnergy(id, nowSeconds());
        return id;
    }

    private void removeDevice(int id) {
        JsonObject device = devices.remove(id);
        Iterator<JsonElement> it = arr("devices").iterator();
        while (it.hasNext()) if (it.next() == device) it.remove();
        energySamples.remove(id);
    }

    // ------------------------------------------------------------------ scenes

    private Object sceneControl(int id, String action, String pin, JsonObject user) {
        JsonObject scene = findById(arr("scenes"), id);
        if (scene == null) return Response.error(404, "Not Found", "noScene", "No scene " + id);
        actionLog.add("scene " + id + " " + action + (pin == null ? "" : " pin"));
        if (!"start".equals(action)) return accepted(id, action);
        if (scene.has("protectedByPIN") && scene.get("protectedByPIN").getAsBoolean()
                && (pin == null || user == null || !pin.equals(str(user, "pin")))) {
            return armRefusal("wrongPin", "Wrong PIN");
        }
        runScene(id);
        return new Response(202, "Accepted", "text/plain;charset=UTF-8", new byte[0]);
    }

    private void runScene(int id) {
        JsonObject scene = findById(arr("scenes"), id);
        if (scene == null || !scene.has("actions")) return;
        for (JsonElement e : scene.getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject();
            List<String> args = new ArrayList<>();
            for (JsonElement arg : a.getAsJsonArray("args")) args.add(arg.getAsString());
            action(a.get("deviceID").getAsInt(), str(a, "name"), args, null);
        }
    }

    // ------------------------------------------------------------------ mobile, popups

    private Object mobile(String b, String c, JsonElement body, boolean delete, JsonObject user) {
        if ("interface".equals(b) && "data".equals(c)) return interfaceData(user);
        if ("registerDevice".equals(b)) {
            JsonObject reg = body == null ? new JsonObject() : body.getAsJsonObject().deepCopy();
            pushRegistrations.removeIf(old -> str(old, "uid").equals(str(reg, "uid")));
            reg.addProperty("id", pushRegistrations.size() + 1);
            reg.addProperty("userID", user.get("id").getAsInt());
            pushRegistrations.add(reg);
            return reg;
        }
        if ("push".equals(b) && c != null) {
            // a push is answered once: a later answer (from this or another phone) is refused
            for (JsonObject old : pushAnswers) {
                if (c.equals(str(old, "code")) || c.equals(str(old, "deleted"))) {
                    return Response.error(404, "Not Found", "pushAnswered", "Push " + c + " already answered");
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty(delete ? "deleted" : "code", c);
            answer.addProperty("userID", user.get("id").getAsInt());
            answer.addProperty("timestamp", nowSeconds());
            pushAnswers.add(answer);
            return answer;
        }
        if ("sortOrder".equals(b) && body != null) {
            JsonObject o = body.getAsJsonObject();
            JsonObject from = findById(arr("rooms"), o.get("from").getAsInt());
            JsonObject to = findById(arr("rooms"), o.get("to").getAsInt());
            if (from == null || to == null) return badRequest("No such room");
            JsonElement order = from.get("sortOrder");
            from.add("sortOrder", to.get("sortOrder"));
            to.add("sortOrder", order);
            return new JsonObject();
        }
        return null;
    }

    private Object popups(String b, String c, String d, boolean delete, JsonObject user) {
        JsonArray all = arr("popups");
        if (b == null) return popupList(false);
        if (b.equals("history")) {
            if (!delete) return popupList(true);
            Iterator<JsonElement> it = all.iterator();
            while (it.hasNext()) {
                JsonObject p = it.next().getAsJsonObject();
                if (p.get("historyEntry").getAsBoolean() && (c == null || intParam(c) < 0 || p.get("id").getAsInt() == intParam(c))) {
                    it.remove();
                    event("PopupRemovedFromHistoryEvent", idData("id", p.get("id").getAsInt()));
                }
            }
            return new JsonObject();
        }
        JsonObject popup = findById(all, intParam(b));
        if (popup == null) return Response.error(404, "Not Found", "noPopup", "No popup " + b);
        if ("buttons".equals(c) && d != null) {
            JsonArray buttons = popup.getAsJsonArray("buttons");
            int index = intParam(d);
            if (index < 0 || index >= buttons.size()) return badRequest("No button " + d);
            JsonObject button = buttons.get(index).getAsJsonObject();
            actionLog.add("popup " + b + " button " + index);
            if (button.has("sceneId") && button.get("sceneId").getAsInt() > 0) runScene(button.get("sceneId").getAsInt());
            if (!popup.get("historyEntry").getAsBoolean()) {
                popup.addProperty("historyEntry", true);
                event("PopupRemovedEvent", idData("id", popup.get("id").getAsInt()));
            }
            return new JsonObject();
        }
        return popup.deepCopy();
    }

    private JsonArray popupList(boolean history) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("popups")) {
            if (e.getAsJsonObject().get("historyEntry").getAsBoolean() == history) list.add(e.deepCopy());
        }
        return list;
    }

    // ------------------------------------------------------------------ devices, rooms, sections

    private Object devicesApi(String b, String c, String d, JsonElement body, boolean write, boolean delete, JsonObject user) {
        if (b == null) {
            if (!write) return visibleDevices(user);
            if (body == null) return badRequest("No device");
            int id = addDevice(cameraProperties(body.getAsJsonObject()));
            event("DeviceCreatedEvent", idData("id", id));
            return devices.get(id).deepCopy();
        }
        int id = intParam(b);
        JsonObject device = devices.get(id);
        if (device == null) return Response.error(404, "Not Found", "noDevice", "No device " + b);
        if ("action".equals(c) && d != null) {
            List<String> args = new ArrayList<>();
            JsonArray list = body != null && body.isJsonObject() ? body.getAsJsonObject().getAsJsonArray("args") : null;
            if (list != null) for (JsonElement a : list) args.add(a.isJsonPrimitive() ? a.getAsString() : a.toString());
            return action(id, d, args, user);
        }
        if (delete) {
            removeDevice(id);
            event("DeviceRemovedEvent", idData("id", id));
            return new JsonObject();
        }
        if (write && body != null) {
            JsonObject o = body.getAsJsonObject();
            for (String key : new String[]{"name", "roomID", "sortOrder", "enabled", "visible"}) {
                if (o.has(key) && !o.get(key).equals(device.get(key))) {
                    device.add(key, o.get(key));
                    JsonObject change = new JsonObject();
                    change.addProperty("id", id);
                    change.addProperty("type", device.get("type").getAsString());
                    change.add(key, o.get(key));
                    append("changes", change);
                }
            }
            if (o.has("properties")) {
                for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("properties").entrySet()) {
                    setProp(id, p.getKey(), p.getValue().isJsonPrimitive() ? p.getValue().getAsString() : p.getValue());
                }
            }
        }
        return withEnergy(device);
    }

    /** The add-camera page sends short property names; the controller stores its own. */
    private static JsonObject cameraProperties(JsonObject request) {
        JsonObject device = request.deepCopy();
        JsonObject p = device.has("properties") ? device.getAsJsonObject("properties") : new JsonObject();
        String[][] names = {{"ip", "IPAddress"}, {"jpgPath", "JPGPath"}, {"mjpgPath", "MJPGPath"}, {"username", "Username"},
                {"password", "Password"}, {"moveUpPath", "MoveUpPath"}, {"moveDownPath", "MoveDownPath"},
                {"moveLeftPath", "MoveLeftPath"}, {"moveRightPath", "MoveRightPath"}, {"moveStopPath", "MoveStopPath"},
                {"cameraType", "FK_Camera_Type"}};
        for (String[] n : names) if (p.has(n[0])) p.add(n[1], p.remove(n[0]));
        for (String required : new String[]{"IPAddress", "JPGPath", "MJPGPath", "Username", "Password"}) {
            if (!p.has(required)) p.addProperty(required, "");
        }
        device.add("properties", p);
        return device;
    }

    private Object roomsApi(String b, JsonElement body, boolean write, boolean delete) {
        JsonArray rooms = arr("rooms");
        if (b == null) {
            if (!write) return rooms.deepCopy();
            JsonObject o = body == null ? new JsonObject() : body.getAsJsonObject();
            JsonObject room = new JsonObject();
            room.addProperty("id", nextId(rooms, 10));
            room.addProperty("name", str(o, "name"));
            room.addProperty("sectionID", o.has("sectionID") && !o.get("sectionID").isJsonNull() ? o.get("sectionID").getAsInt() : 0);
            room.addProperty("icon", "room_default");
            room.addProperty("sortOrder", nextSortOrder(rooms));
            JsonObject sensors = new JsonObject();
            for (String s : new String[]{"temperature", "humidity", "light", "thermostat"}) sensors.addProperty(s, 0);
            room.add("defaultSensors", sensors);
            room.addProperty("defaultThermostat", 0);
            rooms.add(room);
            event("RoomCreatedEvent", idData("id", room.get("id").getAsInt()));
            return room.deepCopy();
        }
        JsonObject room = findById(rooms, intParam(b));
        if (room == null) return Response.error(404, "Not Found", "noRoom", "No room " + b);
        if (delete) {
            rooms.remove(room);
            for (JsonObject device : devices.values()) {
                if (device.get("roomID").getAsInt() == room.get("id").getAsInt()) device.addProperty("roomID", 0);
            }
            event("RoomRemovedEvent", idData("id", room.get("id").getAsInt()));
            return new JsonObject();
        }
        if (write && body != null) merge(room, body.getAsJsonObject());
        return room.deepCopy();
    }

    private Object sectionsApi(String b, JsonElement body, boolean write, boolean delete) {
        JsonArray sections = arr("sections");
        if (b == null) {
            if (!write) return sections.deepCopy();
            JsonObject section = new JsonObject();
            section.addProperty("id", nextId(sections, 1));
            section.addProperty("name", body == null ? "" : str(body.getAsJsonObject(), "name"));
            section.addProperty("sortOrder", nextSortOrder(sections));
            sections.add(section);
            event("SectionCreatedEvent", idData("id", section.get("id").getAsInt()));
            return section.deepCopy();
        }
        JsonObject section = findById(sections, intParam(b));
        if (section == null) return Response.error(404, "Not Found", "noSection", "No section " + b);
        if (delete) {
            sections.remove(section);
            for (JsonElement r : arr("rooms")) {
                JsonObject room = r.getAsJsonObject();
                if (room.get("sectionID").getAsInt() == section.get("id").getAsInt()) room.addProperty("sectionID", 0);
            }
            event("SectionRemovedEvent", idData("id", section.get("id").getAsInt()));
            return new JsonObject();
        }
        if (write && body != null) merge(section, body.getAsJsonObject());
        return section.deepCopy();
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("id")) target.add(e.getKey(), e.getValue());
        }
    }

    // ------------------------------------------------------------------ users

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("pin");
        copy.remove("pending");
        return copy;
    }

    private Object usersApi(String b, String c, String d, JsonElement body, boolean write, JsonObject caller) {
        JsonArray users = arr("users");
        if (b == null) {
            JsonArray list = new JsonArray();
            for (JsonElement u : users) list.add(publicUser(u.getAsJsonObject()));
            return list;
        }
        if (b.equals("action") && "checkPin".equals(c)) {
            return Response.text(200, "OK", String.valueOf(d != null && d.equals(str(caller, "pin"))));
        }
        int id = intParam(b);
        JsonObject user = findById(users, id);
        if ("action".equals(c) && "resendConfirmationCode".equals(d)) {
            if (user == null) return Response.error(404, "Not Found", "noUser", "No user " + b);
            sendConfirmationCode(user);
            return new JsonObject();
        }
        if (!write) return user == null ? Response.error(404, "Not Found", "noUser", "No user " + b) : publicUser(user);
        if (!isSuperuser(caller) && caller.get("id").getAsInt() != id) return Response.error(403, "Forbidden", "noRights", "Only the administrator");
        JsonObject o = body == null ? new JsonObject() : body.getAsJsonObject();
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("type", "user");
            user.add("deviceRights", new JsonArray());
            users.add(user);
        }
        if (o.has("confirmationCode")) {
            if (!str(o, "confirmationCode").equals(confirmationCodes.get(id))) return badRequest("Wrong confirmation code");
            user.addProperty("confirmed", true);
            confirmationCodes.remove(id);
            // the new login takes effect once confirmed; until then the old one still works
            JsonObject pending = user.has("pending") ? user.remove("pending").getAsJsonObject() : new JsonObject();
            for (String key : pending.keySet()) user.add(key, pending.get(key));
            setWizard("localUser", 1);
        }
        if (o.has("email") || o.has("password") || o.has("name")) {
            boolean confirm = o.has("requireConfirmation") && o.get("requireConfirmation").getAsBoolean();
            JsonObject target = user;
            if (confirm) {
                target = new JsonObject();
                user.add("pending", target);
                if (o.has("email")) user.add("email", o.get("email"));
            }
            for (String key : new String[]{"email", "name", "password"}) if (o.has(key)) target.add(key, o.get(key));
            if (o.has("email")) target.add("login", o.get("email"));
            user.addProperty("confirmed", !confirm);
            if (confirm) {
                sendConfirmationCode(user);
                setWizard("localUser", 2);
            } else {
                setWizard("localUser", 1);
            }
        }
        if (o.has("deviceRights")) user.add("deviceRights", o.get("deviceRights"));
        if (o.has("pin")) {
            user.addProperty("pin", str(o, "pin"));
            if (obj("ralmefenAlarm").get("alarmEnabled").getAsBoolean()) setWizard("alarm", 1);
        }
        return publicUser(user);
    }

    private void sendConfirmationCode(JsonObject user) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        confirmationCodes.put(user.get("id").getAsInt(), code);
        mail(str(user, "email"), "confirmationCode", code);
    }

    private void mail(String to, String kind, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("kind", kind);
        m.addProperty("text", text);
        m.addProperty("timestamp", nowSeconds());
        outbox.add(m);
    }

    private Object passwordForgotten(String login, String lang) {
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (login != null && (login.equals(str(u, "login")) || login.equals(str(u, "name")) || login.equalsIgnoreCase(str(u, "email")))) {
                mail(str(u, "email"), "passwordForgotten", "Password reminder (" + lang + ")");
                return new JsonObject();
            }
        }
        return badRequest("No user " + login);
    }

    // ------------------------------------------------------------------ panels

    private Object panels(Request r, String b, String c, JsonElement body, boolean write, boolean delete) {
        if ("heating".equals(b)) return heating(c, body, write, delete);
        if ("event".equals(b)) return panelEvents(r);
        if ("energy".equals(b)) return energy(r.param("type"), r.param("id"));
        if ("ralmefenAlarm".equals(b)) {
            JsonObject alarm = obj("ralmefenAlarm");
            if (write && body != null && body.getAsJsonObject().has("alarmEnabled")) {
                alarm.add("alarmEnabled", body.getAsJsonObject().get("alarmEnabled"));
                setWizard("alarm", 1);
            }
            JsonObject o = alarm.deepCopy();
            o.addProperty("fastAccessActors", alarm.get("fastAccessActors").toString());
            return o;
        }
        return null;
    }

    private Object heating(String c, JsonElement body, boolean write, boolean delete) {
        JsonArray zones = arr("heatingZones");
        if (c == null) {
            if (write && body != null && body.getAsJsonObject().has("name") && !body.getAsJsonObject().has("id")) {
                JsonObject zone = new JsonObject();
                zone.addProperty("id", nextId(zones, 1));
                zone.addProperty("name", str(body.getAsJsonObject(), "name"));
                JsonObject p = zones.size() > 0 ? zones.get(0).getAsJsonObject().getAsJsonObject("properties").deepCopy() : new JsonObject();
                p.add("rooms", new JsonArray());
                p.addProperty("handTemperature", 0);
                p.addProperty("handTimestamp", 0);
                p.addProperty("vacationTemperature", 0);
                zone.add("properties", p);
                zones.add(zone);
                event("HeatingZoneChangedEvent", idData("id", zone.get("id").getAsInt()));
                return withCurrentTemperature(zone);
            }
            JsonArray list = new JsonArray();
            for (JsonElement z : zones) list.add(withCurrentTemperature(z.getAsJsonObject()));
            return list;
        }
        JsonObject zone = findById(zones, intParam(c));
        if (zone == null) return Response.error(404, "Not Found", "noZone", "No heating zone " + c);
        if (delete) {
            zones.remove(zone);
            event("HeatingZoneChangedEvent", idData("id", intParam(c)));
            return new JsonObject();
        }
        if (write && body != null) {
            JsonObject o = body.getAsJsonObject();
            if (o.has("name")) zone.add("name", o.get("name"));
            if (o.has("properties")) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("properties").entrySet()) {
                    zone.getAsJsonObject("properties").add(e.getKey(), e.getValue());
                }
                // a room is in one zone: its heads join this zone and leave the others
                JsonArray rooms = o.getAsJsonObject("properties").getAsJsonArray("rooms");
                if (rooms != null) {
                    for (JsonElement z : zones) {
                        if (z != zone) for (JsonElement r : rooms) z.getAsJsonObject().getAsJsonObject("properties").getAsJsonArray("rooms").remove(r);
                    }
                    for (JsonObject device : devices.values()) {
                        if (has(device, "heatingZoneId") && rooms.contains(device.get("roomID"))) setProp(device.get("id").getAsInt(), "heatingZoneId", zone.get("id").getAsString());
                    }
                }
            }
            event("HeatingZoneChangedEvent", idData("id", zone.get("id").getAsInt()));
            double target = withCurrentTemperature(zone).getAsJsonObject("properties").get("currentTemperature").getAsDouble();
            for (JsonObject device : devices.values()) {
                if ((int) num(device, "heatingZoneId") == zone.get("id").getAsInt() && has(device, "heatingZoneId")) {
                    setProp(device.get("id").getAsInt(), "targetLevel", fmt(target));
                }
            }
        }
        return withCurrentTemperature(zone);
    }

    /** A copy of the zone whose currentTemperature follows hand mode, vacation or the schedule. */
    private JsonObject withCurrentTemperature(JsonObject zone) {
        JsonObject copy = zone.deepCopy();
        JsonObject p = copy.getAsJsonObject("properties");
        String[] days = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
        for (String day : days) if (!p.has(day) && p.has("monday")) p.add(day, p.get("monday").deepCopy());
        double temperature;
        if (p.has("handTimestamp") && p.get("handTimestamp").getAsLong() > nowSeconds()) {
            temperature = p.get("handTemperature").getAsDouble();
        } else if (p.has("vacationTemperature") && p.get("vacationTemperature").getAsDouble() > 0) {
            temperature = p.get("vacationTemperature").getAsDouble();
        } else {
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int dayIndex = now.get(Calendar.DAY_OF_WEEK) - 1;
            temperature = scheduled(p.getAsJsonObject(days[dayIndex]), minute, p.getAsJsonObject(days[(dayIndex + 6) % 7]));
        }
        p.addProperty("currentTemperature", temperature);
        return copy;
    }

    private static double scheduled(JsonObject day, int minute, JsonObject previousDay) {
        if (day == null) return 0;
        double temperature = Double.NaN;
        int best = -1;
        for (String part : new String[]{"morning", "day", "evening", "night"}) {
            JsonObject p = day.getAsJsonObject(part);
            if (p == null) continue;
            int start = p.get("hour").getAsInt() * 60 + p.get("minute").getAsInt();
            if (start <= minute && start > best) {
                best = start;
                temperature = p.get("temperature").getAsDouble();
            }
        }
        if (Double.isNaN(temperature)) {
            JsonObject night = (previousDay == null ? day : previousDay).getAsJsonObject("night");
            temperature = night == null ? 0 : night.get("temperature").getAsDouble();
        }
        return temperature;
    }

    private JsonArray panelEvents(Request r) {
        String type = r.param("type");
        long last = (long) toNumber(r.param("last"), 0);
        long from = (long) toNumber(r.param("from"), Long.MIN_VALUE);
        long to = (long) toNumber(r.param("to"), Long.MAX_VALUE);
        long startFrom = (long) toNumber(r.param("startFrom"), Long.MAX_VALUE);
        Integer deviceId = r.param("deviceID") == null ? null : intParam(r.param("deviceID"));
        Double newValue = r.param("newValue") == null ? null : toNumber(r.param("newValue"), 0);
        Integer roomId = r.param("roomID") == null ? null : intParam(r.param("roomID"));
        boolean alarm = "alarm".equals(r.param("purpose"));
        JsonArray list = new JsonArray();
        for (int i = panelEvents.size() - 1; i >= 0; i--) {
            JsonObject e = panelEvents.get(i);
            long key = "time".equals(type) ? e.get("timestamp").getAsLong() : e.get("id").getAsLong();
            if (key < from || key > to || e.get("id").getAsLong() > startFrom) continue;
            if (deviceId != null && e.get("deviceID").getAsInt() != deviceId) continue;
            if (newValue != null && e.get("newValue").getAsDouble() != newValue) continue;
            if (roomId != null && e.get("roomID").getAsInt() != roomId) continue;
            if (alarm && !isAlarmEvent(e)) continue;
            list.add(e.deepCopy());
            if (last > 0 && list.size() >= last) break;
        }
        return list;
    }

    private boolean isAlarmEvent(JsonObject e) {
        String property = str(e, "propertyName");
        if (property.equals("armed") || property.equals("ralmefenAlarm")) return true;
        JsonObject device = devices.get(e.get("deviceID").getAsInt());
        return device != null && has(device, "armed") && property.equals("value");
    }

    // ------------------------------------------------------------------ settings, update, wizard

    private JsonObject info() {
        return obj("info");
    }

    private void setWizard(String task, int stepStatus) {
        obj("wizard").addProperty(task, stepStatus);
    }

    private JsonObject settingsInfo() {
        systemStatus();
        JsonObject o = info().deepCopy();
        o.addProperty("timestamp", nowSeconds());
        return o;
    }

    private void startUpdate(String version) {
        if (updateStartedMillis == 0) {
            updateStartedMillis = System.currentTimeMillis();
            updateTarget = version;
        }
    }

    /** Updating for one step, rebooting for one step, then the new version and IDLE. */
    private JsonObject systemStatus() {
        String state = "IDLE";
        if (updateStartedMillis > 0) {
            long elapsed = System.currentTimeMillis() - updateStartedMillis;
            if (elapsed < updateStepMillis) {
                state = "STATUS_SYSTEM_UPDATING";
            } else if (failNextUpdate) {
                // the firmware did not install: an error for one step, then idle on the old version
                state = elapsed < 2 * updateStepMillis ? "ERROR" : "IDLE";
                if (state.equals("IDLE")) {
                    failNextUpdate = false;
                    updateStartedMillis = 0;
                }
            } else if (elapsed < 2 * updateStepMillis) {
                state = "REBOOTING";
            } else {
                info().addProperty("softVersion", updateTarget);
                info().addProperty("updateStableAvailable", false);
                updateStartedMillis = 0;
                setWizard("update", 1);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", state);
        return o;
    }

    private Object serviceUpdate(JsonElement body) {
        String version = info().get("newestStableVersion").getAsString();
        if (body != null && body.isJsonObject()) {
            JsonObject params = body.getAsJsonObject().getAsJsonObject("params");
            if (params != null && params.has("version")) version = params.get("version").getAsString();
        }
        if (!info().get("updateStableAvailable").getAsBoolean()) return badRequest("No update available");
        startUpdate(version);
        JsonObject o = new JsonObject();
        o.addProperty("status", "started");
        o.addProperty("version", version);
        return o;
    }

    private JsonObject updateConditions() {
        JsonObject o = new JsonObject();
        // the app asks while it sends the update, so the update itself is no obstacle
        o.addProperty("allConditionsMet", !status.startsWith("ZWAVE"));
        return o;
    }

    private Object changelog(String version, String lang) {
        JsonObject logs = obj("changelog");
        if (version == null || !logs.has(version)) return Response.error(404, "Not Found", "noChangelog", "No changelog for " + version);
        JsonObject o = new JsonObject();
        // the app shows "name" as the changelog
        o.addProperty("name", logs.get(version).getAsString());
        o.addProperty("version", version);
        o.addProperty("lang", lang);
        o.addProperty("text", logs.get(version).getAsString());
        return o;
    }

    private Object wizardLocation(JsonElement body) {
        if (body == null) return obj("home").deepCopy();
        JsonObject o = body.getAsJsonObject();
        obj("home").add("latitude", o.get("latitude"));
        obj("home").add("longitude", o.get("longitude"));
        setWizard("localization", 1);
        return obj("home").deepCopy();
    }

    private Object renameHome(JsonElement body) {
        if (body == null || !body.getAsJsonObject().has("hcName")) return badRequest("No hcName");
        String name = str(body.getAsJsonObject(), "hcName");
        obj("home").addProperty("hcName", name);
        info().addProperty("hcName", name);
        setWizard("hcname", 1);
        return obj("home").deepCopy();
    }

    private Object bindRemoteAccess(JsonElement body) {
        String token = body == null ? null : str(body.getAsJsonObject(), "RAToken");
        if (cloud == null || token == null || !cloud.bindControllerByUserToken(token, getSerial())) {
            return badRequest("Unknown remote access token");
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ images

    /** A small solid PNG whose colour comes from the file name. */
    static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        int hash = path.hashCode();
        g.setColor(new Color(64 + (hash & 0x7f), 64 + ((hash >> 8) & 0x7f), 64 + ((hash >> 16) & 0x7f)));
        g.fillOval(2, 2, 28, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Response camera(String path, String[] credentials) throws IOException {
        String[] s = path.split("/");
        int id = intParam(part(s, 2));
        String what = part(s, 3);
        JsonObject camera;
        String name;
        synchronized (lock) {
            camera = devices.get(id);
            if (camera == null || !has(camera, "JPGPath")) return Response.error(404, "Not Found", "noCamera", "No camera " + id);
            String user = prop(camera, "Username");
            if (user != null && !user.isEmpty()
                    && (credentials == null || !credentials[0].equals(user) || !credentials[1].equals(prop(camera, "Password")))) {
                return Response.error(401, "Unauthorized", "wrongCredentials", "Camera login required")
                        .header("WWW-Authenticate", "Basic realm=\"camera\"");
            }
            name = str(camera, "name");
            if ("move".equals(what)) {
                actionLog.add(id + " move " + part(s, 4));
                move(id, part(s, 4));
                return Response.text(200, "OK", "OK");
            }
        }
        if ("video.mjpg".equals(what)) {
            return Response.stream("multipart/x-mixed-replace; boundary=frame", (out, running) -> {
                long end = System.currentTimeMillis() + 600000;
                while (running.getAsBoolean() && System.currentTimeMillis() < end) {
                    byte[] jpeg = frame(id, name);
                    out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.write(jpeg);
                    out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
        }
        if ("snapshot.jpg".equals(what)) return Response.bytes("image/jpeg", frame(id, name));
        return Response.error(404, "Not Found", "noCameraPath", path);
    }

    private void move(int id, String direction) {
        int[] position = ptz.computeIfAbsent(id, k -> new int[2]);
        if ("up".equals(direction)) position[1] = Math.max(-100, position[1] - 10);
        if ("down".equals(direction)) position[1] = Math.min(100, position[1] + 10);
        if ("left".equals(direction)) position[0] = Math.max(-100, position[0] - 10);
        if ("right".equals(direction)) position[0] = Math.min(100, position[0] + 10);
    }

    /** One camera frame: a moving bar, the PTZ position as a cross, the camera name and time. */
    private byte[] frame(int id, String name) throws IOException {
        int[] position;
        synchronized (lock) {
            position = ptz.getOrDefault(id, new int[2]).clone();
        }
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(30 + (id * 37) % 80, 60 + (id * 53) % 80, 90 + (id * 71) % 80));
        g.fillRect(0, 0, 320, 240);
        long t = System.currentTimeMillis();
        g.setColor(Color.YELLOW);
        g.fillRect((int) ((t / 20) % 320), 0, 12, 240);
        int cx = 160 + position[0] * 14 / 10, cy = 120 + position[1] * 10 / 10;
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(3));
        g.drawLine(cx - 15, cy, cx + 15, cy);
        g.drawLine(cx, cy - 15, cx, cy + 15);
        g.setColor(Color.WHITE);
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
            g.drawString(name, 10, 22);
            g.drawString(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(t)), 10, 230);
        } catch (RuntimeException | Error noFonts) {
            // a machine without fonts gets frames without text
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** /api/proxy?url=...: the controller fetches a camera URL for a remote client. */
    private Response proxy(String url) throws IOException {
        if (url == null) return badRequest("No url");
        URI uri = URI.create(url);
        String self = getAddress();
        String target = uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
        if (!target.equals(self) && !(uri.getHost() + ":" + uri.getPort()).equals("localhost:" + getPort())) {
            return Response.error(502, "Bad Gateway", "unreachable", "The stand-in reaches only its own cameras: " + target);
        }
        String[] credentials = null;
        if (uri.getRawUserInfo() != null) {
            String[] parts = uri.getRawUserInfo().split(":", 2);
            credentials = new String[]{Request.decode(parts[0]), parts.length > 1 ? Request.decode(parts[1]) : ""};
        }
        if (uri.getPath().endsWith(".png")) return Response.bytes("image/png", icon(uri.getPath()));
        return camera(uri.getPath(), credentials);
    }

    // ------------------------------------------------------------------ JSON helpers

    private JsonArray arr(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private JsonObject obj(String key) {
        if (!data.has(key)) data.add(key, new JsonObject());
        return data.getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject findById(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static Object copyOrNull(JsonObject o) {
        return o == null ? Response.error(404, "Not Found", "notFound", "No such item") : o.deepCopy();
    }

    private static int nextId(JsonArray list, int min) {
        int max = min - 1;
        for (JsonElement e : list) max = Math.max(max, e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsInt() : 0);
        return max + 1;
    }

    private static int nextSortOrder(JsonArray list) {
        int max = 0;
        for (JsonElement e : list) max = Math.max(max, e.getAsJsonObject().get("sortOrder").getAsInt());
        return max + 1;
    }

    private static int innerDevice(JsonObject gate, String innerType) {
        for (JsonElement e : gate.getAsJsonArray("devices")) {
            if (str(e.getAsJsonObject(), "innerType").equals(innerType)) return e.getAsJsonObject().get("id").getAsInt();
        }
        return -1;
    }

    private static JsonObject idData(String key, int id) {
        JsonObject o = new JsonObject();
        o.addProperty(key, id);
        return o;
    }

    private static String part(String[] s, int i) {
        return s.length > i ? s[i] : null;
    }

    private static int intParam(String text) {
        return (int) toNumber(text, -1);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
