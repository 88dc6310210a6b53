package com.calvoza.otatool.host;

import com.braviza.watchsdk.DataConvertUtils;
import com.braviza.watchsdk.ProtocolUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's OTA server: a small HTTP server on 127.0.0.1 and a free port. It holds
 * upgrade images per file type (1 firmware, 2 gallery) and version, answers the app's three POST
 * endpoints in the {code, msg, data} envelope, serves the images by GET and records upgrade
 * checks and reported successes. Requests without the appId, timeStamp and sign headers get code
 * 401.
 */
public class OtaServer {

    private final HttpServer http;
    private final Gson gson = new Gson();
    /** "type_version" to image bytes. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final List<String> successes = new CopyOnWriteArrayList<>();
    private final List<String> checks = new CopyOnWriteArrayList<>();

    public OtaServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Base URL for Retrofit, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Makes and holds an image of the file type for the version (e.g. "1.2.3.4.6"). */
    public void putImage(int fileType, String version) {
        images.put(fileType + "_" + version, makeImage(fileType, version));
    }

    public byte[] image(int fileType, String version) {
        return images.get(fileType + "_" + version);
    }

    /** upgrade/info answers this MAC with code 403. */
    public void refuse(String mac) {
        refused.add(mac.toUpperCase());
    }

    /** Recorded upgrade/success reports: "mac old -> new type n". */
    public List<String> successes() {
        return successes;
    }

    /** Recorded upgrade/info requests: the MAC of each. */
    public List<String> checks() {
        return checks;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * An image that ProtocolAppToDevice.otaUpgrade accepts: [0..3] LE32 length, [4..5] CRC16 over
     * [6..], [6] one section, whose header (16 bytes at [7]) holds the five version numbers at
     * [8..12] and the file type at [13], and at [19..22] the LE32 size of the data that follows.
     */
    static byte[] makeImage(int fileType, String version) {
        int length = 6000;
        byte[] b = new byte[length];
        for (int i = 23; i < length; i++) {
            b[i] = (byte) ((i / 7) * (fileType + 1) + i % 5);
        }
        putLe(b, 0, length, 4);
        b[6] = 1;
        b[7] = 16;
        int[] v = FakeWatch.parse(version);
        for (int i = 0; i < 5; i++) {
            b[8 + i] = (byte) v[i];
        }
        b[13] = (byte) fileType;
        putLe(b, 19, length - 7 - 16, 4);
        putLe(b, 4, ProtocolUtils.crc16(Arrays.copyOfRange(b, 6, length)), 2);
        return b;
    }

    static void putLe(byte[] b, int at, int value, int size) {
        System.arraycopy(DataConvertUtils.intToBytesLittle(value, size), 0, b, at, size);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Object data = null;
        int code = 200;
        if (ex.getRequestHeaders().getFirst("appId") == null || ex.getRequestHeaders().getFirst("timeStamp") == null
                || ex.getRequestHeaders().getFirst("sign") == null) {
            code = 401;
        } else if (path.startsWith("/img/")) {
            byte[] image = images.get(path.substring(5, path.length() - 4));
            if (image != null) {
                send(ex, 200, image);
                return;
            }
            code = 404;
        } else {
            JsonObject in = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            String newVersion = in.get("new_version").getAsString();
            if (path.endsWith("api/v1/upgrade/package")) {
                String firmware = images.containsKey("1_" + newVersion) ? url() + "img/1_" + newVersion + ".img" : "";
                String gallery = images.containsKey("2_" + newVersion) ? url() + "img/2_" + newVersion + ".img" : "";
                if (firmware.isEmpty() && gallery.isEmpty()) {
                    code = 404;
                } else {
                    data = Map.of("upgrade_type", firmware.isEmpty() ? 2 : 1, "upgrade_firmware", firmware, "upgrade_gallery", gallery);
                }
            } else if (path.endsWith("api/v1/upgrade/info")) {
                checks.add(in.get("mac").getAsString());
                int state = refused.contains(in.get("mac").getAsString().toUpperCase()) ? 403
                        : images.containsKey(in.get("file_type").getAsInt() + "_" + newVersion) ? 200 : 404;
                data = Map.of("data", state == 200, "code", state);
            } else if (path.endsWith("api/v1/upgrade/success")) {
                successes.add(in.get("mac").getAsString() + " " + in.get("old_version").getAsString() + " -> "
                        + newVersion + " type " + in.get("file_type").getAsInt());
                data = Map.of();
            } else {
                code = 404;
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", code == 200 ? "ok" : code == 401 ? "unauthorized" : "not found");
        envelope.put("data", data);
        send(ex, path.startsWith("/img/") ? code : 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
