/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine's
 * loopback ports. It reads the ports and request paths from the app's own strings.xml, keeps its
 * state in memory (seeded from seed.json) and computes each reply from the request and that state.
 * Tests start it in their own JVM; README's start command starts it too.
 */
package com.teldalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A singleton HTTP server whose routes are named by the app's path strings. start reads those
 * strings, loads the seed state, lets each part register its handlers and then binds one server
 * per network_port_ string. Each request goes from serve to dispatch, which picks the longest
 * matching path, builds a Req from headers, path rest, query and body, and runs the handler under
 * the server's lock. A handler's JsonObject becomes a JSON reply and a Reply is sent as it is. All
 * handlers share db, codes, tokens and files, and reset puts them back to the seed.
 */
public final class BackendServer {
    /**
     * A relative path, so it resolves against the working directory, and start fails unless it is
     * run from the directory that holds it.
     */
    public static final String STRINGS = "src/main/res/values/strings.xml";

    /** A request as the handlers see it. */
    public static final class Req {
        /**
         * The suffix of the network_port_ string name, not the port number.
         */
        public String port;
        /** What follows the route's path: the parameters of a path that ends in /. */
        public String[] rest;
        public Map<String, String> form = new HashMap<>();
        public Map<String, String> query = new HashMap<>();
        /** The file parts of a multipart request, by part name. */
        public Map<String, byte[]> files = new HashMap<>();
        /**
         * The x-access-token header, null when the request has none.
         */
        public String token;
        /**
         * The scheme plus the Host header, used to build absolute URLs in replies.
         */
        public String host;

        /**
         * A form field wins over a query parameter of the same name; null when neither has it.
         */
        public String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }
    }

    /** A reply: JSON, or raw bytes for a download. */
    public static final class Reply {
        /**
         * The HTTP status: 200 for every JSON reply, err ones included, and 404 only when no route
         * matches.
         */
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Must return a Reply or a JsonObject. Anything else fails the cast in dispatch, and that
     * RuntimeException turns into a server_error reply.
     */
    public interface Handler {
        Object handle(Req req);
    }

    private static BackendServer instance;

    /**
     * Path strings by name from strings.xml, plus entries the parts add themselves; route only
     * accepts names found here.
     */
    final Map<String, String> strings = new LinkedHashMap<>();
    /**
     * Registering a name again replaces its handler.
     */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    /** The state: the seed's collections, changed by the app's writes. */
    public JsonObject db;
    /** Issued verification codes by phone, and log-in tokens by token. */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    /** Uploaded files by id, kept in memory and served back under their URL. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** Starts the server once; later calls return the running one. */
    public static synchronized BackendServer start() throws Exception {
        // The order matters: the strings are needed by route and listen, the state must exist
        // before any request arrives, and listening comes last so no request finds a route
        // missing.
        if (instance == null) {
            BackendServer server = new BackendServer();
            server.readStrings(new File(STRINGS));
            server.reset();
            Account.register(server);
            Homepages.register(server);
            Lines.register(server);
            Relations.register(server);
            TransportBoard.register(server);
            Orders.register(server);
            OrderHub.register(server);
            Push.register(server);
            Settings.register(server);
            Home.register(server);
            server.listen();
            // Set only after everything succeeded, so a failed start leaves no instance behind.
            instance = server;
        }
        return instance;
    }

    /** Puts the state back to the seed. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Relative "now…" times in the seed are fixed against the moment of the reset.
            resolveTimes(db);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Tokens and codes issued before the reset stop working.
        codes.clear();
        tokens.clear();
        files.clear();
    }

    void route(String pathName, Handler handler) {
        if (!strings.containsKey(pathName)) {
            throw new IllegalArgumentException("no path string " + pathName);
        }
        routes.put(pathName, handler);
    }

    private void readStrings(File file) throws Exception {
        // Every string element counts, and a later element with the same name replaces an earlier
        // one.
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("string");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            strings.put(e.getAttribute("name"), e.getTextContent());
        }
    }

    private void listen() throws IOException {
        // All ports bind to the host of the network_ip URL.
        InetAddress loopback = InetAddress.getByName(new java.net.URL(strings.get("network_ip")).getHost());
        for (Map.Entry<String, String> s : strings.entrySet()) {
            if (!s.getKey().startsWith("network_port_")) {
                continue;
            }
            final String port = s.getKey().substring("network_port_".length());
            // The port is the string's value without its first character, so a value ":8080"
            // listens on 8080.
            HttpServer server = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(s.getValue().substring(1))), 0);
            server.createContext("/", exchange -> serve(port, exchange));
            // Cached pools let requests run at the same time, hence the lock in dispatch; daemon
            // threads do not keep the JVM alive.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-" + port);
                t.setDaemon(true);
                return t;
            }));
            server.start();
            servers.add(server);
        }
    }

    private void serve(String port, HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(port, exchange);
        } catch (RuntimeException e) {
            // A failing handler still gets a reply: a server_error JSON with status 200, and the
            // stack trace goes to stderr.
            e.printStackTrace();
            reply = json(err("server_error"));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(String port, HttpExchange exchange) throws IOException {
        // The raw, still encoded path is matched against the strings.
        String path = exchange.getRequestURI().getRawPath();
        String best = null;
        for (String name : routes.keySet()) {
            String p = strings.get(name);
            // A string ending in / matches as a prefix, any other only exactly or with one
            // trailing slash. For "/a/b/c" both "/a/" and "/a/b/" match; the longer one wins, and
            // the rest is "c".
            boolean match = p.endsWith("/") ? path.startsWith(p) : path.equals(p) || path.equals(p + "/");
            if (match && (best == null || p.length() > strings.get(best).length())) {
                best = name;
            }
        }
        if (best == null) {
            return new Reply(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
        }
        Req req = new Req();
        req.port = port;
        req.token = exchange.getRequestHeaders().getFirst("x-access-token");
        req.host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String rest = path.substring(Math.min(path.length(), strings.get(best).length()));
        // Decoded before splitting, so an encoded slash inside a parameter splits it too: "a%2Fb"
        // gives "a" and "b".
        req.rest = rest.isEmpty() ? new String[0] : decode(rest).split("/");
        parseForm(exchange.getRequestURI().getRawQuery(), req.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Only these two body types are read; any other body, JSON included, is ignored.
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.form);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        }
        Object out;
        // One lock for all handlers and reset, so no handler sees the state half changed.
        synchronized (this) {
            out = routes.get(best).handle(req);
        }
        return out instanceof Reply ? (Reply) out : json((JsonObject) out);
    }

    /**
     * A pair without "=" gets "", a repeated name keeps its last value, and "+" decodes to a
     * space.
     */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Splits a multipart body: parts with a file name go to req.files, the others to req.form. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        // The boundary is the text after "boundary=" with quotes removed, prefixed with the "--"
        // that begins each delimiter in the body.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so binary file content survives the
        // splitting and getBytes below.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            // The headers are what precedes the first blank line. The space or semicolon before
            // name= keeps filename="…" from matching.
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            // Skips the preamble and the closing "--" piece, which have no headers or do not end
            // in CRLF.
            if (!name.find() || !part.endsWith("\r\n")) {
                continue;
            }
            // The content lies between the blank line and the CRLF that precedes the next
            // delimiter.
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            // File parts keep their raw bytes; other fields are read as UTF-8 text.
            if (part.substring(0, split).contains("filename=")) {
                req.files.put(name.group(1), content);
            } else {
                req.form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    /**
     * The data key is left out when data is null.
     */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    public static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "err");
        o.addProperty("msg", msg);
        return o;
    }

    /** The user the request's token was issued to, or null. */
    public JsonObject user(Req req) {
        // Null when there is no token, the token is unknown or its user record is gone.
        String id = req.token == null ? null : tokens.get(req.token);
        return id == null ? null : find("users", "_id", id);
    }

    /**
     * Compares each record's field by its string form, so a stored number 5 matches "5"; the first
     * match wins.
     */
    public JsonObject find(String collection, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        // Earlier tokens of the same user stay valid, so one user may hold several.
        tokens.put(token, userId);
        return token;
    }

    /** Rows per page of the app's paged lists. */
    static final int PAGE_SIZE = 10;
    /**
     * "now" followed by any number of signed steps in days, hours or minutes, e.g. "now-1d+2h".
     */
    private static final Pattern RELATIVE = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
    private static final Pattern STEP = Pattern.compile("([+-])(\\d+)([dhm])");

    /** The rows of the requested page (page counts from 1). */
    static <T> List<T> page(List<T> all, Req req) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(String.valueOf(req.param("page"))));
        } catch (NumberFormatException e) {
            page = 1;
        }
        // With 25 rows, page 3 gives rows 20 to 24 and page 4 an empty list. A missing page reads
        // as the text "null", fails to parse and gives page 1, and zero or a negative number also
        // gives 1.
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** Turns "now±…" times anywhere in the record into ISO times in GMT, in place. */
    static void resolveTimes(JsonElement e) {
        // Walks nested objects and arrays and replaces only strings that match the whole pattern;
        // any other value is left as it is.
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                String iso = resolveTime(f.getValue());
                if (iso != null) {
                    f.setValue(new JsonPrimitive(iso));
                } else {
                    resolveTimes(f.getValue());
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                String iso = resolveTime(a.get(i));
                if (iso != null) {
                    a.set(i, new JsonPrimitive(iso));
                } else {
                    resolveTimes(a.get(i));
                }
            }
        }
    }

    private static String resolveTime(JsonElement v) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) {
            return null;
        }
        Matcher m = RELATIVE.matcher(v.getAsString());
        if (!m.matches()) {
            return null;
        }
        // Truncated to whole seconds, so the milliseconds of a resolved time are always 000.
        long t = System.currentTimeMillis() / 1000 * 1000;
        Matcher step = STEP.matcher(m.group(1));
        while (step.find()) {
            long unit = step.group(3).equals("d") ? 86400000L : step.group(3).equals("h") ? 3600000L : 60000L;
            // Steps add up in order: "now-1d+2h" gives 22 hours before the truncated current time.
            t += (step.group(1).equals("-") ? -1 : 1) * Long.parseLong(step.group(2)) * unit;
        }
        return iso(t);
    }

    static String iso(long millis) {
        // A new formatter per call, set to GMT so the literal Z is true.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    /** The records of a collection of the state (none when the seed has no such collection). */
    static List<JsonObject> all(BackendServer s, String collection) {
        List<JsonObject> out = new ArrayList<>();
        if (s.db.has(collection)) {
            for (JsonElement e : s.db.getAsJsonArray(collection)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A new record id, 24 hex digits like the seed's. */
    static String newId(BackendServer s) {
        // Eight hex digits of the current second, then sixteen of a random long; %x prints a
        // negative long in two's complement, which still fills sixteen digits.
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, s.random.nextLong());
    }

    static String str(JsonObject o, String field) {
        // "" for a null record, a missing field or a JSON null, so callers can compare and
        // concatenate without null checks.
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    static String id(JsonObject user) {
        return str(user, "_id");
    }
}
