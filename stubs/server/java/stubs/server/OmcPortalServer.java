// Stand-in for the OMC portal server: live categories, channels, EPGs, VOD programmes, episodes
// and play authentication, all derived from omc-portal.json and the request.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain JDK HTTP server on 127.0.0.1. The method is the path ({@code /ptl_ipvp_live_live003});
 * parameters come as query (GET) or as a JSON object (POST). Every reply is
 * {@code {"code":0,"msg":"ok","data":…}}, or a code 1 with the reason.
 */
public final class OmcPortalServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    private final HttpServer mServer;
    private final JsonObject mData;

    private OmcPortalServer(HttpServer server, JsonObject data) {
        mServer = server;
        mData = data;
    }

    /**
     * Starts on an ephemeral port and points the OMC SDK at it: {@code omc.portal} =
     * http://is.omc-server.example:&lt;port&gt; (the name resolves to 127.0.0.1 through the hosts file).
     */
    public static OmcPortalServer start() throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(
                OmcPortalServer.class.getResourceAsStream("/omc-portal.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final OmcPortalServer portal = new OmcPortalServer(server, data);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                portal.handle(exchange);
            }
        });
        server.start();
        System.setProperty("omc.portal", "http://is.omc-server.example:" + server.getAddress().getPort());
        return portal;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = answer(exchange.getRequestURI().getPath().substring(1), parameters(exchange));
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
        } catch (RuntimeException e) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        if ("POST".equals(exchange.getRequestMethod())) {
            Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
        } else if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private JsonElement answer(String method, Map<String, String> p) {
        switch (method) {
            case "ptl_ipvp_live_live003":
                List<JsonObject> categories = list("categories");
                return wrap("liveCategoryList", page(categories, 0, categories.size(), "channels"));
            case "ptl_ipvp_live_live005":
                return wrap("channelInfos", page(channels(get(p, "categoryID")), number(p, "start"),
                        number(p, "count"), "schedule"));
            case "ptl_ipvp_live_live008":
                return wrap("epgs", epgs(get(p, "channelID"), get(p, "startTime"), get(p, "endTime")));
            case "ptl_ipvp_vod_vod001":
                return wrap("vodPrograms", page(programs(get(p, "columnID"), get(p, "programName"),
                        get(p, "sortType")), number(p, "start"), number(p, "count"), "episodes", "movieBase", "resolutions"));
            case "ptl_ipvp_vod_vod002":
                return wrap("programItems", episodes(find("vodPrograms", "programID", get(p, "programID"))));
            case "ptl_ipvp_auth_auth001":
                return auth(p);
        }
        throw new IllegalArgumentException("unknown method " + method);
    }

    private static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static int number(Map<String, String> p, String key) {
        return Integer.parseInt(get(p, key));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String listKey, String idKey, String id) {
        for (JsonObject item : list(listKey)) {
            if (item.get(idKey).getAsString().equals(id)) return item;
        }
        throw new IllegalArgumentException("no " + idKey + " " + id);
    }

    /**
     * Items start..start+count as beans: the skipped keys left out, URL maps as JSON text.
     */
    private static JsonArray page(List<JsonObject> items, int start, int count, String... skip) {
        JsonArray array = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + count); i++) {
            JsonObject bean = new JsonObject();
            for (Map.Entry<String, JsonElement> e : items.get(i).entrySet()) {
                if (Arrays.asList(skip).contains(e.getKey())) continue;
                JsonElement value = e.getValue();
                bean.add(e.getKey(), value.isJsonArray() ? new JsonPrimitive(value.toString()) : value);
            }
            array.add(bean);
        }
        return array;
    }

    /**
     * Channels of a category in data order; every channel for an empty id.
     */
    private List<JsonObject> channels(String categoryId) {
        if (categoryId.isEmpty()) return list("channels");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : find("categories", "categoryId", categoryId).getAsJsonArray("channels")) {
            list.add(find("channels", "channelId", id.getAsString()));
        }
        return list;
    }

    /**
     * The channel's daily schedule laid on every day from start to end; programmes starting in
     * [start, end) are kept. The replay source of a programme is the channel's stream map.
     */
    private JsonArray epgs(String channelId, String start, String end) {
        JsonObject channel = find("channels", "channelId", channelId);
        JsonArray epgs = new JsonArray();
        LocalDate last = LocalDate.parse(end.substring(0, 8), DAY);
        for (LocalDate day = LocalDate.parse(start.substring(0, 8), DAY); !day.isAfter(last); day = day.plusDays(1)) {
            for (JsonElement e : channel.getAsJsonArray("schedule")) {
                JsonObject item = e.getAsJsonObject();
                String from = at(day, item.get("start").getAsString());
                if (from.compareTo(start) < 0 || from.compareTo(end) >= 0) continue;
                JsonObject epg = new JsonObject();
                epg.addProperty("epgId", channelId + "_" + from);
                epg.addProperty("epgName", item.get("name").getAsString());
                epg.addProperty("startTime", from);
                epg.addProperty("endTime", at(day, item.get("end").getAsString()));
                epg.addProperty("historyUrls", channel.get("channelUrlMap").toString());
                epgs.add(epg);
            }
        }
        return epgs;
    }

    /**
     * yyyyMMddHHmmss of a day and an HHmmss (240000 is the next day's 000000).
     */
    private static String at(LocalDate day, String hhmmss) {
        int seconds = Integer.parseInt(hhmmss.substring(0, 2)) * 3600
                + Integer.parseInt(hhmmss.substring(2, 4)) * 60 + Integer.parseInt(hhmmss.substring(4, 6));
        return day.atStartOfDay().plusSeconds(seconds).format(TIME);
    }

    /**
     * Programmes of a column and/or whose name holds the given text, most clicked first for
     * CLICK_NUMBER.
     */
    private List<JsonObject> programs(String columnId, String name, String sortType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject program : list("vodPrograms")) {
            if ((columnId.isEmpty() || program.get("columnID").getAsString().equals(columnId))
                    && program.get("programName").getAsString().contains(name)) {
                list.add(program);
            }
        }
        if ("CLICK_NUMBER".equals(sortType)) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("clicks").getAsInt() - a.get("clicks").getAsInt();
                }
            });
        }
        return list;
    }

    /**
     * Episode n of a programme: asset A&lt;id&gt;-n, one movie URL per resolution under movieBase.
     */
    private static JsonArray episodes(JsonObject program) {
        JsonArray items = new JsonArray();
        int n = 0;
        for (JsonElement name : program.getAsJsonArray("episodes")) {
            n++;
            JsonArray movies = new JsonArray();
            for (JsonElement resolution : program.getAsJsonArray("resolutions")) {
                movies.add(wrap(resolution.getAsString(), new JsonPrimitive(
                        program.get("movieBase").getAsString() + "/" + n + "/" + resolution.getAsString() + ".mp4")));
            }
            JsonObject item = new JsonObject();
            item.addProperty("episodeName", name.getAsString());
            item.addProperty("titleName", program.get("programName").getAsString() + " " + name.getAsString());
            item.addProperty("movieAssertId", program.get("assertID").getAsString() + "-" + n);
            item.addProperty("providerId", program.get("providerID").getAsString());
            item.addProperty("previewProviderId", program.get("providerID").getAsString());
            item.addProperty("movieUrl", movies.toString());
            items.add(item);
        }
        return items;
    }

    /**
     * Play URL = the given URL with an auth code of asset, channel and token; a replay (playType
     * 2) also gets the programme's start, which its epgId carries.
     */
    private static JsonObject auth(Map<String, String> p) {
        String url = get(p, "url");
        if (url.isEmpty()) throw new IllegalArgumentException("no url to authorise");
        String code = Integer.toHexString((get(p, "assetID") + "|" + get(p, "channelID") + "|" + get(p, "token")).hashCode());
        String playUrl = url + (url.contains("?") ? "&" : "?") + "authcode=" + code;
        if ("2".equals(get(p, "playType"))) {
            String epgId = get(p, "epgID");
            playUrl += "&starttime=" + epgId.substring(epgId.indexOf('_') + 1);
        }
        JsonObject result = new JsonObject();
        result.addProperty("playUrl", playUrl);
        return result;
    }
}
