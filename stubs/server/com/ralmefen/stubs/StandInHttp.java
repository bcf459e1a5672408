package com.ralmefen.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in support: a small HTTP/1.1 server for the stand-ins of the controller, the cloud and the
 * web services. It is written on plain sockets (not com.sun.net.httpserver) because the app reads
 * the reason phrase of some replies (for example 401 "ToS not accepted ..."), which HttpServer
 * cannot set. One thread per connection, one request per connection.
 */
public class StandInHttp {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Handler handler;
    private final String name;
    private ServerSocket server;
    private ExecutorService pool;
    private volatile boolean running;

    public StandInHttp(String name, Handler handler) {
        this.name = name;
        this.handler = handler;
    }

    public void start(String host, int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        running = true;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name + "-http");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::acceptLoop);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        if (pool != null) pool.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request request = Request.read(in, out, s.getInetAddress());
            if (request == null) return;
            Response response;
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                response = Response.json(500, "Internal Server Error", error("internalError", String.valueOf(e)));
            }
            if (response == null) {
                response = Response.json(404, "Not Found", error("notFound", request.path));
            }
            response.write(out, this::isRunning);
        } catch (IOException ignored) {
        }
    }

    static com.google.gson.JsonObject error(String reason, String message) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("type", "ERROR");
        o.addProperty("reason", reason);
        o.addProperty("message", message);
        return o;
    }

    /** One parsed request. Header names are lower case. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;
        public final InetAddress remote;
        private final Map<String, String> params;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body, InetAddress remote) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.remote = remote;
            this.params = new LinkedHashMap<>();
            parseParams(query, params);
            String type = header("content-type");
            if (type != null && type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
                parseParams(body(), params);
            }
        }

        /** The same request under another path (the cloud gateway strips its prefix). */
        public Request withPath(String newPath) {
            return new Request(method, newPath, query, headers, body, remote);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public boolean hasBody() {
            return body.length > 0 && !body().trim().isEmpty();
        }

        /** The body as JSON, or null when it is empty or no JSON. */
        public JsonElement json() {
            if (!hasBody()) return null;
            try {
                return JsonParser.parseString(body());
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** [login, password] of a "Basic ..." header value, or null. */
        public static String[] basic(String headerValue) {
            if (headerValue == null || !headerValue.startsWith("Basic ")) return null;
            try {
                String decoded = new String(Base64.getDecoder().decode(headerValue.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = decoded.indexOf(':');
                if (colon < 0) return null;
                return new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        /** The token of an "Authorization: Bearer ..." header, or null. */
        public String bearer() {
            String value = header("authorization");
            if (value == null || !value.startsWith("Bearer ")) return null;
            return value.substring(7).trim();
        }

        static void parseParams(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key), decode(value));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        static Request read(InputStream in, OutputStream out, InetAddress remote) throws IOException {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return null;
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) return null;
            Map<String, String> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                while (true) {
                    String size = readLine(in);
                    if (size == null) break;
                    int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) {
                        readLine(in);
                        break;
                    }
                    buffer.write(readFully(in, n));
                    readLine(in);
                }
                body = buffer.toByteArray();
            } else if (headers.containsKey("content-length")) {
                body = readFully(in, Integer.parseInt(headers.get("content-length")));
            } else {
                body = new byte[0];
            }
            String target = parts[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            // a '+' in a path is a plus, not a space
            return new Request(parts[0].toUpperCase(Locale.US), decode(path.replace("+", "%2B")), query, headers, body, remote);
        }

        private static byte[] readFully(InputStream in, int n) throws IOException {
            byte[] data = new byte[n];
            int off = 0;
            while (off < n) {
                int r = in.read(data, off, n - off);
                if (r < 0) break;
                off += r;
            }
            return data;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n') break;
                if (c != '\r') line.write(c);
            }
            if (c < 0 && line.size() == 0) return null;
            return line.toString("ISO-8859-1");
        }
    }

    /** One reply: a status with its reason phrase, headers and a body or a stream. */
    public static class Response {
        public interface Streamer {
            /** Writes until the client leaves or running says stop; returns normally at the end. */
            void stream(OutputStream out, java.util.function.BooleanSupplier running) throws IOException;
        }

        final int status;
        final String reason;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Streamer streamer;

        public Response(int status, String reason, String contentType, byte[] body) {
            this.status = status;
            this.reason = reason;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, String reason, Object json) {
            String text = json instanceof String ? (String) json : GSON.toJson(json instanceof JsonElement ? (JsonElement) json : GSON.toJsonTree(json));
            return new Response(status, reason, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response ok(Object json) {
            return json(200, "OK", json);
        }

        public static Response text(int status, String reason, String text) {
            return new Response(status, reason, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] data) {
            return new Response(200, "OK", contentType, data);
        }

        public static Response stream(String contentType, Streamer streamer) {
            Response r = new Response(200, "OK", contentType, new byte[0]);
            r.streamer = streamer;
            return r;
        }

        public static Response error(int status, String reason, String code, String message) {
            return json(status, reason, StandInHttp.error(code, message));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void write(OutputStream out, java.util.function.BooleanSupplier serverRunning) throws IOException {
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
            head.append("Content-Type: ").append(contentType).append("\r\n");
            if (streamer == null) head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Cache-Control: no-cache\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (streamer != null) {
                out.flush();
                streamer.stream(out, serverRunning);
            } else {
                out.write(body);
            }
            out.flush();
        }
    }
}
