// Stand-in for the app's api server (ApiUtil.baseUrl), which is not available: a small local
// server for the two endpoints the app calls. It is not the real service.
package com.privera.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.privera.assistant.model.OperationLog;
import com.privera.assistant.model.vo.AdResultVo;
import com.privera.assistant.model.vo.ObjResponseVo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the ad control rows of a data file on GET /v1/content and keeps the operation logs
 * posted to /v1/operationLog. Point the app at it with the system property
 * privera.api.baseUrl = baseUrl().
 */
public class ApiServer {
    public static final String DEFAULT_DATA = "stubs/api-server/ad_control.json";

    private final Gson gson = new Gson();
    private final List<AdResultVo> rows;
    private final List<OperationLog> logs = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private ApiServer(int port, String dataFile) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        rows = gson.fromJson(json, new TypeToken<List<AdResultVo>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/content", this::handleContent);
        server.createContext("/v1/operationLog", this::handleOperationLog);
    }

    /**
     * Starts a server on 127.0.0.1 with the rows of DEFAULT_DATA (relative to the working
     * directory). Port 0 picks any free port.
     */
    public static ApiServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    /**
     * Starts a server on 127.0.0.1 with the rows of the given data file.
     */
    public static ApiServer start(int port, String dataFile) throws IOException {
        ApiServer apiServer = new ApiServer(port, dataFile);
        apiServer.server.start();
        return apiServer;
    }

    /**
     * The value for privera.api.baseUrl, e.g. "http://127.0.0.1:8765".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The operation logs received so far, oldest first.
     */
    public List<OperationLog> operationLogs() {
        return new ArrayList<>(logs);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Answers the rows whose apkId and apkChannel match the request, whose versionCode and
     * installDay ranges hold its values, and that are on (status 1, del 0).
     */
    private void handleContent(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String apkId = query.get("apkId");
        String apkChannel = query.get("apkChannel");
        ObjResponseVo<AdResultVo> response;
        if (apkId == null || apkId.isEmpty() || apkChannel == null || apkChannel.isEmpty()) {
            response = new ObjResponseVo<>("0", "缺少参数 apkId 或 apkChannel", null);
        } else {
            List<AdResultVo> result = new ArrayList<>();
            for (AdResultVo row : rows) {
                if (apkId.equals(String.valueOf(row.getApkId()))
                        && apkChannel.equals(row.getApkChannel())
                        && holds(row.getVersionCodeMin(), row.getVersionCodeMax(), query.get("versionCode"))
                        && holds(row.getInstallDayMin(), row.getInstallDayMax(), query.get("installDay"))
                        && Integer.valueOf(1).equals(row.getStatus())
                        && Integer.valueOf(0).equals(row.getDel())) {
                    result.add(row);
                }
            }
            response = new ObjResponseVo<>("1", "", result);
        }
        reply(exchange, gson.toJson(response));
    }

    /**
     * Keeps and prints the posted log when it is a JSON object with a non-empty string btnId
     * whose fields fit OperationLog; anything else gets success "0".
     */
    private void handleOperationLog(HttpExchange exchange) throws IOException {
        String body = readBody(exchange.getRequestBody());
        OperationLog log = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                JsonElement btnId = element.getAsJsonObject().get("btnId");
                if (btnId != null && btnId.isJsonPrimitive() && btnId.getAsJsonPrimitive().isString()
                        && !btnId.getAsString().isEmpty()) {
                    log = gson.fromJson(element, OperationLog.class);
                }
            }
        } catch (JsonParseException e) {
            log = null;
        }
        if (log == null) {
            reply(exchange, gson.toJson(new ObjResponseVo<>("0", "不是操作日志", null)));
            return;
        }
        logs.add(log);
        System.out.println(gson.toJson(log));
        reply(exchange, gson.toJson(new ObjResponseVo<>("1", null, null)));
    }

    /**
     * True when the value is a number within min..max.
     */
    private static boolean holds(Integer min, Integer max, String value) {
        try {
            int v = Integer.parseInt(value);
            return min != null && max != null && min <= v && v <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Splits a raw query into URL-decoded name/value pairs.
     */
    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the server on the port in args[0] (default 8765), with the data file in args[1]
     * (default DEFAULT_DATA), and prints its URL.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA;
        ApiServer apiServer = start(port, dataFile);
        System.out.println("ApiServer listening on " + apiServer.baseUrl());
    }
}
