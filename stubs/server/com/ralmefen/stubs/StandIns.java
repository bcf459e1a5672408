package com.ralmefen.stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Launcher of the stand-ins: starts the controller (with its discovery responder), the cloud
 * account service and the small web services on loopback, loaded from stubs/data/home.json, and
 * points the app at them through the ralmefen.* system properties that the app reads in place of
 * its fixed hosts. Tests start it before the app exists (@BeforeClass; Robolectric creates the
 * Application before @Before) and stop() it afterwards; the start command runs main().
 */
public class StandIns {

    public static final String HOST = "127.0.0.1";

    public final ControllerStandIn controller;
    public final CloudStandIn cloud;
    public final WebServicesStandIn web;
    private final String discoveryAddress;
    private final Map<String, String> previous = new LinkedHashMap<>();

    private StandIns(ControllerStandIn controller, CloudStandIn cloud, WebServicesStandIn web, String discoveryAddress) {
        this.controller = controller;
        this.cloud = cloud;
        this.web = web;
        this.discoveryAddress = discoveryAddress;
    }

    /** All stand-ins on free loopback ports, discovery on 127.0.0.1. */
    public static StandIns start() throws IOException {
        return start(dataFile(), HOST, 0, HOST);
    }

    /**
     * controllerPort 0 picks a free port; the user then enters controller.getAddress()
     * ("127.0.0.1:PORT"). Discovery gives the app only an address, and the app then connects to
     * port 80 of it: for that path start the controller on port 80. discoveryAddress null starts
     * no discovery responder.
     */
    public static StandIns start(Path data, String host, int controllerPort, String discoveryAddress) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        JsonObject json = ControllerStandIn.readData(data);
        CloudStandIn cloud = new CloudStandIn(json.getAsJsonObject("cloud"));
        ControllerStandIn controller = new ControllerStandIn(json);
        WebServicesStandIn web = new WebServicesStandIn(json.getAsJsonObject("gps"), cloud);
        StandIns standIns = new StandIns(controller, cloud, web, discoveryAddress);
        try {
            cloud.start(host, 0);
            controller.start(host, controllerPort);
            cloud.addController(controller);
            if (discoveryAddress != null) controller.startDiscovery(discoveryAddress);
            web.start(host, 0);
        } catch (IOException | RuntimeException e) {
            standIns.stopServers();
            throw e;
        }
        standIns.applySettings();
        return standIns;
    }

    /** The data file: -Dralmefen.stubs.data, else stubs/data/home.json in this or a parent directory. */
    public static Path dataFile() {
        String configured = System.getProperty("ralmefen.stubs.data");
        if (configured != null) return Paths.get(configured);
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path candidate = d.resolve("stubs/data/home.json");
            if (Files.isRegularFile(candidate)) return candidate;
        }
        throw new IllegalStateException("stubs/data/home.json not found from " + dir);
    }

    /** The settings that point the app at the stand-ins, as system property name -> value. */
    public Map<String, String> settings() {
        Map<String, String> s = new LinkedHashMap<>();
        if (discoveryAddress != null) s.put("ralmefen.discovery.address", discoveryAddress);
        s.put("ralmefen.cloud.entrypoint", cloud.getBaseUrl());
        s.put("ralmefen.cloud.gateway", cloud.getBaseUrl());
        s.put("ralmefen.remoteaccess.url", web.getBaseUrl() + "/mobile/getData.php");
        s.put("ralmefen.remotelogin.url", web.getBaseUrl() + "/iPhoneLoginTemp.php");
        s.put("ralmefen.gps.scheme", "http://");
        s.put("ralmefen.gps.host", web.getHostPort());
        s.put("ralmefen.internetcheck.url", web.getBaseUrl() + WebServicesStandIn.INTERNET_CHECK_PATH);
        return s;
    }

    private void applySettings() {
        for (Map.Entry<String, String> e : settings().entrySet()) {
            previous.put(e.getKey(), System.getProperty(e.getKey()));
            System.setProperty(e.getKey(), e.getValue());
        }
    }

    /** Stops every stand-in and gives the settings back their earlier values. */
    public void stop() {
        stopServers();
        for (Map.Entry<String, String> e : previous.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
        previous.clear();
    }

    private void stopServers() {
        web.stop();
        controller.stop();
        cloud.stop();
    }

    /**
     * Start command: runs the stand-ins until killed and prints the settings to give the app's
     * JVM. Options: --host=ADDR --controller-port=N (80 for discovery then connect)
     * --discovery=ADDR|none --data=FILE.
     */
    public static void main(String[] args) throws Exception {
        String host = HOST;
        String discovery = HOST;
        int port = 0;
        Path data = null;
        for (String a : args) {
            if (a.startsWith("--host=")) host = a.substring(7);
            else if (a.startsWith("--controller-port=")) port = Integer.parseInt(a.substring(18));
            else if (a.startsWith("--discovery=")) discovery = a.substring(12).equals("none") ? null : a.substring(12);
            else if (a.startsWith("--data=")) data = Paths.get(a.substring(7));
            else throw new IllegalArgumentException("unknown option " + a);
        }
        StandIns standIns = start(data != null ? data : dataFile(), host, port, discovery);
        Runtime.getRuntime().addShutdownHook(new Thread(standIns::stop));
        System.out.println("controller " + standIns.controller.getSerial() + " at " + standIns.controller.getBaseUrl()
                + " (login admin/admin)");
        System.out.println("cloud at " + standIns.cloud.getBaseUrl() + ", web services at " + standIns.web.getBaseUrl());
        for (Map.Entry<String, String> e : standIns.settings().entrySet()) {
            System.out.println("-D" + e.getKey() + "=" + e.getValue());
        }
        System.out.flush();
        Thread.currentThread().join();
    }
}
