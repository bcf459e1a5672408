package com.ralmefen.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmefen.stubs.StandInHttp.Request;
import com.ralmefen.stubs.StandInHttp.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud account service (sign-in and remote access): the entrypoint
 * configuration, OAuth token grants (password, refresh_token, client_credentials) with JWT-like
 * tokens that carry "exp", account registration, e-mail check and verification, password reset,
 * terms of service, the /user calls, and the remote gateway /deviceGateway/hc/SERIAL that passes
 * calls with a valid token on to the controller stand-in of that serial. Accounts come from the
 * "cloud" part of stubs/data/home.json.
 */
public class CloudStandIn {

    private final Object lock = new Object();
    private final JsonObject config;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> raAccounts = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String> verificationCodes = new HashMap<>();
    private final Map<String, ControllerStandIn> controllers = new LinkedHashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final int accessSeconds;
    private int refreshSeconds;
    private StandInHttp http;

    private static class Token {
        final String kind;
        final String email;
        final long exp;

        Token(String kind, String email, long exp) {
            this.kind = kind;
            this.email = email;
            this.exp = exp;
        }

        boolean valid() {
            return exp > System.currentTimeMillis() / 1000;
        }
    }

    /** Builds the service from the "cloud" part of the data file. */
    public CloudStandIn(JsonObject cloud) {
        config = cloud.deepCopy();
        for (JsonElement e : config.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(key(str(a, "email")), a);
        }
        for (JsonElement e : config.getAsJsonArray("raAccounts")) {
            JsonObject a = e.getAsJsonObject();
            raAccounts.put(str(a, "uname"), a);
        }
        accessSeconds = config.get("accessTokenSeconds").getAsInt();
        refreshSeconds = config.get("refreshTokenSeconds").getAsInt();
        random.nextBytes(signingKey);
    }

    public void start(String host, int port) throws IOException {
        http = new StandInHttp("cloud", this::handle);
        http.start(host, port);
    }

    public void stop() {
        if (http != null) http.stop();
    }

    public String getBaseUrl() {
        return "http://" + http.getHost() + ":" + http.getPort();
    }

    /** The controller that the gateway reaches under its serial. */
    public void addController(ControllerStandIn controller) {
        String serial = controller.getSerial();
        synchronized (lock) {
            controllers.put(serial, controller);
        }
        controller.setCloud(this);
    }

    boolean hasController(String serial) {
        synchronized (lock) {
            return controllers.containsKey(serial);
        }
    }

    // ------------------------------------------------------------------ public state for tests

    /** The code sent to a new account's e-mail address for /users/{code}/verified. */
    public String getVerificationCode(String email) {
        synchronized (lock) {
            for (Map.Entry<String, String> e : verificationCodes.entrySet()) {
                if (e.getValue().equals(key(email))) return e.getKey();
            }
            return null;
        }
    }

    /** E-mails the service "sent": verification codes and password resets. */
    public List<JsonObject> getOutbox() {
        synchronized (lock) {
            return new ArrayList<>(outbox);
        }
    }

    /** A copy of an account, or null. */
    public JsonObject getAccount(String email) {
        synchronized (lock) {
            JsonObject a = accounts.get(key(email));
            return a == null ? null : a.deepCopy();
        }
    }

    /** Unlinks the account from its old remote-access account (an account from before the cloud ID). */
    public void unlinkRemoteAccess(String email) {
        synchronized (lock) {
            accounts.get(key(email)).addProperty("raUname", "");
        }
    }

    /** Publishes new terms of service; accounts that have not accepted them are asked again. */
    public void setTermsOfService(String currentVersion, boolean required) {
        synchronized (lock) {
            JsonObject tos = config.getAsJsonObject("tos");
            tos.addProperty("currentVersion", currentVersion);
            tos.addProperty("nextVersion", currentVersion);
            tos.addProperty("currentRequired", required);
        }
    }

    // ------------------------------------------------------------------ used by the other stand-ins

    /** The remote login of the old remote-access service: "user|||token|||SER1_SER2", or null. */
    String remoteLogin(String login, String password) {
        synchronized (lock) {
            for (JsonObject ra : raAccounts.values()) {
                if ((str(ra, "uname").equals(login) || str(ra, "email").equalsIgnoreCase(login)) && str(ra, "password").equals(password)) {
                    String token = issue("ra", str(ra, "email"), refreshSeconds, false);
                    List<String> serials = new ArrayList<>();
                    for (JsonElement s : ra.getAsJsonArray("serials")) serials.add(s.getAsString());
                    return str(ra, "uname") + "|||" + token + "|||" + String.join("_", serials);
                }
            }
            return null;
        }
    }

    /** A controller posts the user token it was given (POST /api/ra/devices); it joins that account. */
    boolean bindControllerByUserToken(String userToken, String serial) {
        synchronized (lock) {
            Token t = tokens.get(userToken);
            if (t == null || !t.valid() || !t.kind.equals("ra")) return false;
            JsonObject account = accounts.get(key(t.email));
            if (account == null) return false;
            addSerial(account.getAsJsonArray("devices"), serial);
            JsonObject ra = raAccounts.get(str(account, "raUname"));
            if (ra != null) addSerial(ra.getAsJsonArray("serials"), serial);
            return true;
        }
    }

    private static void addSerial(JsonArray list, String serial) {
        for (JsonElement e : list) if (e.getAsString().equals(serial)) return;
        list.add(serial);
    }

    // ------------------------------------------------------------------ HTTP

    private Response handle(Request r) throws Exception {
        String path = r.path;
        if (path.startsWith("/deviceGateway/hc/")) return gateway(r);
        synchronized (lock) {
            if (path.equals("/production/app") || path.equals("/staging/app")) return Response.ok(entrypoints());
            if (path.equals("/oauth/token")) return token(r);
            if (path.equals("/tos")) return Response.ok(config.getAsJsonObject("tos"));
            if (path.startsWith("/emails/")) return emailStatus(path.substring(8).replaceAll("/$", ""));
            if (path.equals("/users")) return register(r);
            if (path.equals("/password-reset")) return passwordReset(r);
            if (path.startsWith("/users/") && path.endsWith("/verified")) return verify(path.substring(7, path.length() - 9));
            if (path.startsWith("/users/") && path.endsWith("/tos")) return acceptTos(r, path.substring(7, path.length() - 4));
            if (path.startsWith("/user/doc/")) return document(r, path.substring(10));
            if (path.equals("/user") || path.startsWith("/user/") || path.equals("/auth/loginUser")) return userCall(r, path);
            return null;
        }
    }

    private JsonObject entrypoints() {
        JsonObject o = new JsonObject();
        for (String name : new String[]{"ralmefen-id", "gateway-rest", "gateway-ws", "sip"}) {
            JsonObject e = new JsonObject();
            e.addProperty("protocol", name.equals("sip") ? "tls" : "http");
            e.addProperty("host", http.getHost());
            e.addProperty("port", http.getPort());
            e.addProperty("domain", name.equals("sip") ? "sip." + http.getHost() : "");
            o.add(name, e);
        }
        return o;
    }

    // ------------------------------------------------------------------ OAuth

    private Response token(Request r) {
        JsonObject client = config.getAsJsonObject("client");
        String[] basic = Request.basic(r.header("authorization"));
        if (basic == null || !basic[0].equals(str(client, "key")) || !basic[1].equals(str(client, "secret"))) {
            return Response.error(401, "Unauthorized", "invalid_client", "Bad client credentials");
        }
        String grant = r.param("grant_type");
        if ("client_credentials".equals(grant)) return Response.ok(tokenReply(null, false));
        JsonObject account;
        if ("password".equals(grant)) {
            account = accounts.get(key(r.param("username")));
            if (account == null || !str(account, "password").equals(r.param("password"))) return invalidGrant("Bad credentials");
            if (!account.get("verified").getAsBoolean()) return invalidGrant("User is not verified");
        } else if ("refresh_token".equals(grant)) {
            Token t = tokens.get(r.param("refresh_token"));
            if (t == null || !t.valid() || !t.kind.equals("refresh")) return invalidGrant("Invalid refresh token");
            account = accounts.get(key(t.email));
            if (account == null) return invalidGrant("No such user");
        } else {
            return Response.error(400, "Bad Request", "unsupported_grant_type", "Unsupported grant " + grant);
        }
        if (!tosAccepted(account)) {
            // the reason names the version to accept (the app accepts it as given)
            return Response.error(401, "ToS not accepted \"" + str(config.getAsJsonObject("tos"), "currentVersion") + "\"", "tos_not_accepted", "Terms of service not accepted");
        }
        return Response.ok(tokenReply(str(account, "email"), true));
    }

    private static Response invalidGrant(String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "invalid_grant");
        o.addProperty("error_description", description);
        return Response.json(400, "Bad Request", o);
    }

    private boolean tosAccepted(JsonObject account) {
        JsonObject tos = config.getAsJsonObject("tos");
        if (!tos.get("currentRequired").getAsBoolean()) return true;
        for (JsonElement v : account.getAsJsonArray("tosAccepted")) {
            if (v.getAsString().equals(str(tos, "currentVersion"))) return true;
        }
        return false;
    }

    private JsonObject tokenReply(String email, boolean withRefresh) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", issue(email == null ? "client" : "access", email, accessSeconds, true));
        o.addProperty("token_type", "bearer");
        if (withRefresh) o.addProperty("refresh_token", issue("refresh", email, refreshSeconds, true));
        o.addProperty("expires_in", accessSeconds);
        o.addProperty("scope", "read write");
        return o;
    }

    /**
     * A signed JWT whose payload carries exp (and user_name for users). The app decodes the
     * payload with a URL-safe Base64 decoder; the payload is kept free of '-' and '_' and of
     * padding by varying its jti.
     */
    private String issue(String kind, String email, int seconds, boolean jwt) {
        long exp = System.currentTimeMillis() / 1000 + seconds;
        String token;
        if (jwt) {
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            String payload;
            do {
                JsonObject claims = new JsonObject();
                if (email != null) claims.addProperty("user_name", email);
                JsonArray scope = new JsonArray();
                scope.add("read");
                scope.add("write");
                claims.add("scope", scope);
                claims.addProperty("exp", exp);
                JsonArray authorities = new JsonArray();
                authorities.add(email == null ? "ROLE_CLIENT" : "ROLE_USER");
                claims.add("authorities", authorities);
                claims.addProperty("jti", Long.toHexString(random.nextLong()) + kind);
                claims.addProperty("client_id", str(config.getAsJsonObject("client"), "key"));
                byte[] bytes = claims.toString().getBytes(StandardCharsets.UTF_8);
                payload = b64.encodeToString(bytes);
                if (bytes.length % 3 != 0) payload = null;
            } while (payload == null || payload.contains("-") || payload.contains("_"));
            token = header + "." + payload + "." + sign(header + "." + payload);
        } else {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        tokens.put(token, new Token(kind, email, exp));
        return token;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account of a valid user access token, or null. */
    private JsonObject user(Request r) {
        String bearer = r.bearer();
        Token t = bearer == null ? null : tokens.get(bearer);
        if (t == null || !t.valid() || !t.kind.equals("access")) return null;
        return accounts.get(key(t.email));
    }

    private boolean anyValidToken(Request r) {
        String bearer = r.bearer();
        Token t = bearer == null ? null : tokens.get(bearer);
        return t != null && t.valid() && (t.kind.equals("access") || t.kind.equals("client"));
    }

    private static Response tokenExpired() {
        return Response.error(401, "Unauthorized", "invalid_token", "Access token expired or invalid");
    }

    // ------------------------------------------------------------------ accounts

    private Response emailStatus(String email) {
        JsonObject account = accounts.get(key(email));
        if (account == null) return Response.error(404, "Not Found", "unknown_email", "No account for " + email);
        JsonObject o = new JsonObject();
        o.addProperty("verified", account.get("verified").getAsBoolean());
        o.addProperty("id", str(account, "userId"));
        o.addProperty("active", account.get("active").getAsBoolean());
        o.addProperty("locale", str(account, "locale"));
        o.add("tosAccepted", account.getAsJsonArray("tosAccepted").deepCopy());
        return Response.ok(o);
    }

    private Response register(Request r) {
        if (!anyValidToken(r)) return tokenExpired();
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) return Response.error(400, "Bad Request", "bad_request", "No account data");
        JsonObject o = body.getAsJsonObject();
        String email = str(o, "email");
        JsonObject passwords = o.getAsJsonObject("password");
        if (email.isEmpty() || !email.contains("@")) return Response.error(400, "Bad Request", "invalid_email", "Invalid e-mail");
        if (accounts.containsKey(key(email))) return Response.error(400, "Bad Request", "email_taken", "Account exists: " + email);
        if (passwords == null || str(passwords, "new_password").length() < 6
                || !str(passwords, "new_password").equals(str(passwords, "password_confirmation"))) {
            return Response.error(400, "Bad Request", "invalid_password", "Passwords empty, short or different");
        }
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", str(passwords, "new_password"));
        account.addProperty("userId", "u-" + (1000 + accounts.size() + 1));
        account.addProperty("verified", false);
        account.addProperty("active", false);
        account.addProperty("locale", str(o, "locale"));
        account.addProperty("firstName", "");
        account.addProperty("lastName", "");
        JsonArray tos = new JsonArray();
        if (!str(o, "tosAcceptedVersion").isEmpty()) tos.add(str(o, "tosAcceptedVersion"));
        account.add("tosAccepted", tos);
        account.add("devices", new JsonArray());
        accounts.put(key(email), account);
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        verificationCodes.put(code, key(email));
        mail(email, "verification", code);
        JsonObject reply = new JsonObject();
        reply.addProperty("email", email);
        reply.addProperty("user_id", str(account, "userId"));
        return Response.json(201, "Created", reply);
    }

    /** /users/{code}/verified: the link in the mail verifies; the app sends the user id to have the mail sent again. */
    private Response verify(String code) {
        for (JsonObject a : accounts.values()) {
            if (str(a, "userId").equals(code) && !a.get("verified").getAsBoolean()) {
                for (Map.Entry<String, String> e : verificationCodes.entrySet()) {
                    if (e.getValue().equals(key(str(a, "email")))) mail(str(a, "email"), "verification", e.getKey());
                }
                return Response.ok(new JsonObject());
            }
        }
        String email = verificationCodes.remove(code);
        JsonObject account = email == null ? null : accounts.get(email);
        if (account == null) return Response.error(400, "Bad Request", "invalid_code", "Unknown verification code");
        account.addProperty("verified", true);
        account.addProperty("active", true);
        return Response.ok(new JsonObject());
    }

    private Response passwordReset(Request r) {
        if (!anyValidToken(r)) return tokenExpired();
        JsonElement body = r.json();
        String email = body != null && body.isJsonObject() ? str(body.getAsJsonObject(), "email") : r.param("email");
        JsonObject account = accounts.get(key(email));
        if (account != null) mail(email, "passwordReset", Long.toHexString(random.nextLong()));
        return Response.ok(new JsonObject());
    }

    private Response acceptTos(Request r, String login) {
        JsonElement body = r.json();
        JsonObject account = accounts.get(key(login));
        if (account == null) {
            for (JsonObject a : accounts.values()) if (str(a, "userId").equals(login)) account = a;
        }
        if (account == null || body == null || !body.isJsonObject()) return invalidGrant("No such user");
        JsonObject o = body.getAsJsonObject();
        String type = str(o, "credentials_type");
        String credentials = str(o, "credentials");
        boolean ok;
        if (type.equalsIgnoreCase("PASSWORD")) {
            ok = str(account, "password").equals(credentials);
        } else {
            Token t = tokens.get(credentials);
            ok = t != null && t.valid() && t.kind.equals("refresh") && key(t.email).equals(key(str(account, "email")));
        }
        if (!ok) return invalidGrant("Bad credentials");
        JsonArray accepted = account.getAsJsonArray("tosAccepted");
        String version = str(o, "tosAcceptedVersion");
        boolean known = false;
        for (JsonElement v : accepted) known |= v.getAsString().equals(version);
        if (!known) accepted.add(version);
        return Response.ok(new JsonObject());
    }

    private Response document(Request r, String rest) {
        String[] parts = rest.split("/");
        String kind = parts[0];
        String lang = parts.length > 1 ? parts[1] : "en";
        String version = r.param("version") != null ? r.param("version") : str(config.getAsJsonObject("tos"), "currentVersion");
        String title;
        switch (kind) {
            case "termsOfService":
                title = "Terms of service";
                break;
            case "privacyPolicy":
                title = "Privacy policy";
                break;
            case "dataProcessing":
                title = "Data processing (" + r.param("system") + ")";
                break;
            default:
                return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("content", "<h1>" + title + "</h1><p>Version " + version + ", language " + lang + ".</p>");
        o.addProperty("version", version);
        return Response.ok(o);
    }

    private void mail(String to, String kind, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("kind", kind);
        m.addProperty("text", text);
        outbox.add(m);
    }

    // ------------------------------------------------------------------ /user and /auth

    private Response userCall(Request r, String path) {
        JsonObject account = user(r);
        if (account == null) return tokenExpired();
        JsonElement body = r.json();
        switch (path) {
            case "/user":
                if (r.method.equals("GET")) return Response.ok(userInfo(account));
                if (body != null && body.isJsonObject()) {
                    for (String k : new String[]{"firstName", "lastName", "locale"}) {
                        if (body.getAsJsonObject().has(k)) account.add(k, body.getAsJsonObject().get(k));
                    }
                }
                return Response.ok(userInfo(account));
            case "/user/password": {
                JsonObject o = body == null ? new JsonObject() : body.getAsJsonObject();
                if (!str(account, "password").equals(str(o, "current_password"))) {
                    return Response.error(401, "Current password is incorrect", "invalid_password", "Current password is incorrect");
                }
                if (str(o, "new_password").length() < 6 || !str(o, "new_password").equals(str(o, "password_confirmation"))) {
                    return Response.error(400, "Bad Request", "invalid_password", "New passwords empty, short or different");
                }
                account.addProperty("password", str(o, "new_password"));
                account.addProperty("passwordUpdated", System.currentTimeMillis() / 1000);
                return Response.ok(new JsonObject());
            }
            case "/user/devices": {
                JsonArray list = new JsonArray();
                for (JsonElement s : account.getAsJsonArray("devices")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("hcSerial", s.getAsString());
                    d.addProperty("online", controllers.containsKey(s.getAsString()));
                    list.add(d);
                }
                return Response.ok(list);
            }
            case "/user/me": {
                JsonObject o = new JsonObject();
                o.addProperty("email", str(account, "email"));
                o.addProperty("ralmefenIdLinked", !str(account, "raUname").isEmpty());
                o.addProperty("uname", str(account, "raUname"));
                return Response.ok(o);
            }
            case "/user/findRAAccountByEmail": {
                String email = r.param("email");
                int matches = 0;
                String uname = "";
                for (JsonObject ra : raAccounts.values()) {
                    if (str(ra, "email").equalsIgnoreCase(email)) {
                        matches++;
                        uname = str(ra, "uname");
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("matches", matches);
                o.addProperty("uname", uname);
                return Response.ok(o);
            }
            case "/user/bindWithRalmefenID": {
                JsonObject o = body == null ? new JsonObject() : body.getAsJsonObject();
                JsonObject ra = null;
                for (JsonObject candidate : raAccounts.values()) {
                    // "email" carries the login the user typed: the e-mail or the user name
                    if (o.has("email") ? str(candidate, "email").equalsIgnoreCase(str(o, "email")) || str(candidate, "uname").equals(str(o, "email"))
                            : str(candidate, "uname").equals(str(o, "uname"))) {
                        ra = candidate;
                    }
                }
                if (ra == null || !str(ra, "password").equals(str(o, "password"))) return invalidGrant("Bad remote access credentials");
                link(account, ra);
                return Response.ok(new JsonObject());
            }
            case "/user/createRAAccountAndBindWithRalmefenID": {
                if (!str(account, "raUname").isEmpty()) return Response.error(400, "Bad Request", "already_linked", "Already linked");
                String base = str(account, "email").replaceAll("@.*", "").replaceAll("[^A-Za-z0-9]", "");
                String uname = base;
                for (int i = 2; raAccounts.containsKey(uname); i++) uname = base + i;
                JsonObject ra = new JsonObject();
                ra.addProperty("uname", uname);
                ra.addProperty("password", Long.toHexString(random.nextLong()));
                ra.addProperty("email", str(account, "email"));
                ra.add("serials", new JsonArray());
                raAccounts.put(uname, ra);
                link(account, ra);
                JsonObject reply = new JsonObject();
                reply.addProperty("uname", uname);
                return Response.ok(reply);
            }
            case "/auth/loginUser": {
                if (str(account, "raUname").isEmpty()) return Response.error(400, "Bad Request", "not_linked", "No remote access account");
                JsonObject o = new JsonObject();
                o.addProperty("userToken", issue("ra", str(account, "email"), 3600, false));
                return Response.ok(o);
            }
            default:
                return null;
        }
    }

    private static void link(JsonObject account, JsonObject ra) {
        account.addProperty("raUname", str(ra, "uname"));
        for (JsonElement s : ra.getAsJsonArray("serials")) addSerial(account.getAsJsonArray("devices"), s.getAsString());
        for (JsonElement s : account.getAsJsonArray("devices")) addSerial(ra.getAsJsonArray("serials"), s.getAsString());
    }

    private static JsonObject userInfo(JsonObject account) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(account, "userId"));
        o.addProperty("email", str(account, "email"));
        o.addProperty("firstName", str(account, "firstName"));
        o.addProperty("lastName", str(account, "lastName"));
        o.addProperty("name", (str(account, "firstName") + " " + str(account, "lastName")).trim());
        o.addProperty("locale", str(account, "locale"));
        o.addProperty("passwordUpdated", account.has("passwordUpdated") ? account.get("passwordUpdated").getAsLong() : 0);
        o.add("tosAccepted", account.getAsJsonArray("tosAccepted").deepCopy());
        return o;
    }

    // ------------------------------------------------------------------ remote gateway

    /** /deviceGateway/hc/SERIAL/...: a valid user token of an account that owns SERIAL. */
    private Response gateway(Request r) throws Exception {
        String rest = r.path.substring("/deviceGateway/hc/".length());
        int slash = rest.indexOf('/');
        String serial = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "/" : rest.substring(slash);
        // The path arrives decoded once and goes on to the controller as its request target, so a
        // "?" that was encoded in it (the app's camera proxy calls) starts the controller's query.
        int query = path.indexOf('?');
        if (query >= 0) {
            r = new Request(r.method, r.path, path.substring(query + 1), r.headers, r.body, r.remote);
            path = path.substring(0, query);
        }
        ControllerStandIn controller;
        synchronized (lock) {
            JsonObject account = user(r);
            if (account == null) return Response.error(403, "Forbidden", "invalid_token", "Access token expired or invalid");
            boolean owned = false;
            for (JsonElement s : account.getAsJsonArray("devices")) owned |= s.getAsString().equals(serial);
            if (!owned) return Response.error(403, "Forbidden", "not_in_remote_access", serial + " is not bound to this account");
            controller = controllers.get(serial);
        }
        if (controller == null) return Response.error(503, "Service Unavailable", "offline", serial + " is offline");
        return controller.handleRemote(r, path);
    }

    // ------------------------------------------------------------------ helpers

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
