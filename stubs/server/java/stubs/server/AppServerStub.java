// Stand-in for the app's own server: channel and programme favourites and programme appointments,
// kept per account, over HTTPS on 127.0.0.1:443 in the app's hex-in-"data" protocol.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A request is a POST of {"data": hex of the request JSON (UTF-8)} with the account's token in
 * Authorization; the reply body is the hex of {"code":…,"msg":…,"data":…}, code 200 on success.
 * The certificate (app-server.p12, self-signed) names app.example, api.example and
 * tvhome-app.example, which the hosts file given to the JVM resolves to 127.0.0.1.
 */
public final class AppServerStub {
    /**
     * Opens both the PKCS12 file and the private key inside it, so the file must use this one
     * password for both.
     */
    private static final char[] PASSWORD = "app-server".toCharArray();
    /**
     * Each handled path is one of these two prefixes followed by the operation name, matched
     * exactly in answer; any other path is a 400.
     */
    private static final String COLLECT = "/api/appapi/collect/api/";
    private static final String APPOINTMENT = "/api/appapi/appointment/api/";

    private final HttpsServer mServer;
    /** Per token: favourite channel ids, favourite programme ids, appointment id → "liveId start". */
    private final Map<String, Set<String>> mChannels = new HashMap<>();
    private final Map<String, Set<String>> mPrograms = new HashMap<>();
    private final Map<String, Map<String, String>> mAppointments = new HashMap<>();
    /**
     * One counter serves all tokens, so appointment ids never repeat across accounts while the
     * server runs; starting at 1 keeps every id apart from the "0" that check returns.
     */
    private int mNextId = 1;

    private AppServerStub(HttpsServer server) {
        mServer = server;
    }

    public static AppServerStub start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = AppServerStub.class.getResourceAsStream("/app-server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and random source select the JSSE defaults.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        final AppServerStub stub = new AppServerStub(server);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        server.start();
        return stub;
    }

    public void stop() {
        // A delay of 0 closes the listener without waiting for open exchanges to finish.
        mServer.stop(0);
    }

    /**
     * The HTTP status is always 200; the outcome is the code inside the hex body: 401 for a
     * missing or empty token, 400 with the message of any RuntimeException (a body without "data"
     * throws a NullPointerException, whose null message becomes "null"), else 200 with data.
     */
    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            if (token == null || token.isEmpty()) {
                reply.addProperty("code", 401);
                reply.addProperty("msg", "token missing");
            } else {
                JsonObject body = JsonParser.parseReader(new InputStreamReader(
                        exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject request = JsonParser.parseString(fromHex(body.get("data").getAsString())).getAsJsonObject();
                JsonElement data;
                // The maps and the id counter are unsynchronized, so each answer runs under the
                // stub's lock.
                synchronized (this) {
                    data = answer(exchange.getRequestURI().getPath(), token, request);
                }
                reply.addProperty("code", 200);
                reply.addProperty("msg", "ok");
                reply.add("data", data);
            }
        } catch (RuntimeException e) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", String.valueOf(e.getMessage()));
        }
        // The whole reply, errors included, is hex-encoded, and its byte length is sent as
        // Content-Length.
        byte[] out = toHex(reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * Creates empty favourites and appointments for a new token before dispatching, so a first
     * request from any token, even to an unknown path, registers it.
     */
    private JsonElement answer(String path, String token, JsonObject p) {
        Set<String> channels = set(mChannels, token);
        Set<String> programs = set(mPrograms, token);
        Map<String, String> appointments = mAppointments.get(token);
        if (appointments == null) {
            mAppointments.put(token, appointments = new HashMap<>());
        }
        switch (path) {
            case COLLECT + "channelIsCollect":
                return collect(channels.contains(get(p, "channelId")));
            case COLLECT + "addLiveCollect":
                return mark(channels, get(p, "channelId"), true);
            case COLLECT + "deleteLiveCollect":
                return mark(channels, get(p, "channelId"), false);
            case COLLECT + "programIsCollect":
                return collect(programs.contains(get(p, "programId")));
            case COLLECT + "addProgramCollect":
                return mark(programs, get(p, "programId"), true);
            case COLLECT + "deleteProgramCollect":
                return mark(programs, get(p, "programId"), false);
            case APPOINTMENT + "check":
                // One answer per date, in order: the appointment id, or "0" when not booked.
                JsonArray ids = new JsonArray();
                // Example: liveId 42, dateList ["a","b"] and appointments {"3":"42 b"} give
                // ["0","3"]; a date must equal the booked startTime exactly, and if several ids
                // match, the last found in the HashMap's unspecified order wins.
                for (JsonElement date : p.getAsJsonArray("dateList")) {
                    String id = "0";
                    for (Map.Entry<String, String> e : appointments.entrySet()) {
                        if (e.getValue().equals(get(p, "liveId") + " " + date.getAsString())) {
                            id = e.getKey();
                        }
                    }
                    ids.add(id);
                }
                return ids;
            case APPOINTMENT + "makeAppointment":
                // Booking the same liveId and startTime twice stores two ids.
                String id = String.valueOf(mNextId++);
                appointments.put(id, get(p, "liveId") + " " + get(p, "startTime"));
                return new JsonPrimitive(id);
            case APPOINTMENT + "delAppointment":
                // Only this token's appointments are searched, so another account's id answers
                // 400.
                if (appointments.remove(get(p, "id")) == null) {
                    throw new IllegalArgumentException("no appointment " + get(p, "id"));
                }
                return new JsonPrimitive(get(p, "id"));
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    /**
     * Returns the token's set, inserting an empty one on first use so callers can add to it
     * directly.
     */
    private static Set<String> set(Map<String, Set<String>> map, String token) {
        Set<String> set = map.get(token);
        if (set == null) {
            map.put(token, set = new HashSet<>());
        }
        return set;
    }

    /** Adds or removes a favourite and answers the new state. */
    private static JsonObject mark(Set<String> favourites, String id, boolean collect) {
        if (collect) {
            favourites.add(id);
        } else {
            favourites.remove(id);
        }
        // Answers the requested state, not whether the set changed: deleting an id never added
        // still answers {"collect":false}.
        return collect(collect);
    }

    private static JsonObject collect(boolean collect) {
        JsonObject data = new JsonObject();
        data.addProperty("collect", collect);
        return data;
    }

    /**
     * An absent or JSON-null field throws, which handle turns into a 400 naming the field.
     */
    private static String get(JsonObject p, String key) {
        if (!p.has(key) || p.get(key).isJsonNull()) {
            throw new IllegalArgumentException("missing " + key);
        }
        // getAsString also turns JSON numbers into text, so channelId 7 and "7" name the same
        // favourite.
        return p.get(key).getAsString();
    }

    private static String toHex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Two lowercase digits per byte; Formatter prints a negative byte unsigned, so é
            // (bytes c3 a9) becomes "c3a9" and "{}" becomes "7b7d".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String fromHex(String hex) {
        // An odd-length string drops its last digit; a non-hex pair throws NumberFormatException,
        // which handle answers as 400; "7b7d" gives "{}".
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
