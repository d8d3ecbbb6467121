// Stand-in for the app's API server (the host behind ApiClient's base URL), which cannot be had. A
// small HTTP server on this machine serving the four endpoints of ApiService: POST install,
// update, ping and speedTest under /v1/. Each request is checked against the fields its request
// model carries (com.albevex.data.api.model): a well-formed one is answered {"status":"success"},
// a malformed one {"status":"error","message":...}; every request is logged (stdout and log).
// It also stands in for the caller-ID server (AppModule.baseUrl): POST callerIds answers each
// requested number with the name its table holds (names: filled by a test, or read at start from
// the file -Dcallerids.names names, one "number=name" a line); an unknown number gets no name.
// Start: see the README (server.ApiServer [port]); a run points the app at it with
// -Dapi.baseUrl=http://localhost:PORT/v1/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiServer {
    /** One line per request: "endpoint body -> status[: message]". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** The caller-ID table: number as the app sends it (e.g. +12125550100) to name. */
    public final Map<String, String> names = new ConcurrentHashMap<>();
    private final HttpServer http;

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        String file = System.getProperty("callerids.names");
        if (file != null) {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    names.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    /** Starts on the given port (0: any free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        final ApiServer server = new ApiServer(http);
        http.createContext("/v1/", server::handle);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer: serving " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/v1/".length());
        String body = read(exchange.getRequestBody());
        if (endpoint.equals("callerIds") && "POST".equals(exchange.getRequestMethod())) {
            callerIds(exchange, body);
            return;
        }
        int code = 200;
        String error;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            error = "only POST is served";
        } else if (!endpoint.matches("install|update|ping|speedTest")) {
            code = 404;
            error = "no such endpoint";
        } else if (exchange.getRequestHeaders().getFirst("x-api-key") == null) {
            error = "missing x-api-key";
        } else {
            error = check(endpoint, body);
        }
        String line = endpoint + " " + body + " -> " + (error == null ? "success" : "error: " + error);
        log.add(line);
        System.out.println("ApiServer: " + line);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", error == null ? "success" : "error");
        if (error != null) {
            answer.addProperty("message", error);
        }
        send(exchange, code, answer);
    }

    private static void send(HttpExchange exchange, int code, JsonElement answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {numbers: [...], identifier, vf} answered [{number, name}] per number; no numbers is a 400. */
    private void callerIds(HttpExchange exchange, String body) throws IOException {
        JsonArray answer = new JsonArray();
        JsonElement numbers = null;
        try {
            numbers = new JsonParser().parse(body).getAsJsonObject().get("numbers");
        } catch (RuntimeException malformed) {
            // answered below as a bad request
        }
        if (numbers != null && numbers.isJsonArray()) {
            for (JsonElement number : numbers.getAsJsonArray()) {
                JsonObject entry = new JsonObject();
                entry.add("number", number);
                entry.addProperty("name", names.get(number.getAsString()));
                answer.add(entry);
            }
        }
        String line = "callerIds " + body + " -> " + answer;
        log.add(line);
        System.out.println("ApiServer: " + line);
        send(exchange, numbers != null && numbers.isJsonArray() ? 200 : 400, answer);
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The rules: null when the body is a well-formed request for the endpoint, else what is wrong. */
    static String check(String endpoint, String body) {
        JsonObject json;
        try {
            json = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return "body is not a JSON object";
        }
        String error = firstOf(text(json, "identifier"), text(json, "packageName"),
                integer(json, "versionCode", 0), integer(json, "apiLevel", 1));
        if (error != null) {
            return error;
        }
        switch (endpoint) {
            case "install":
                return firstOf(integer(json, "installTime", 0), optionalText(json, "publisher"),
                        optionalText(json, "country"));
            case "update":
                error = integers(json, "changes");
                if (error == null) {
                    error = array(json, "events", true);
                }
                if (error == null) {
                    for (JsonElement event : json.getAsJsonArray("events")) {
                        if (!event.isJsonObject() || integer(event.getAsJsonObject(), "type", 0) != null
                                || !primitive(event.getAsJsonObject().get("value"))) {
                            return "events: each needs an integer type and a value";
                        }
                    }
                }
                return error;
            case "ping":
                error = integers(json, "pings");
                if (error != null) {
                    return error;
                }
                JsonArray pings = json.getAsJsonArray("pings");
                boolean heartbeat = json.has("heartbeat") && json.get("heartbeat").isJsonPrimitive()
                        && json.get("heartbeat").getAsJsonPrimitive().isBoolean() && json.get("heartbeat").getAsBoolean();
                if (pings.size() == 0 && !heartbeat) {
                    return "pings: empty, and not a heartbeat";
                }
                if (pings.contains(new JsonParser().parse("5"))) {
                    return firstOf(number(json, "latitude", -90, 90), number(json, "longitude", -180, 180),
                            number(json, "accuracy", 0, Double.MAX_VALUE));
                }
                return null;
            default: // speedTest
                error = integer(json, "phoneCount", -1);
                for (String list : new String[]{"operators", "subscriptions", "cells"}) {
                    if (error == null) {
                        error = array(json, list, false);
                    }
                    if (error == null && json.has(list)) {
                        for (JsonElement info : json.getAsJsonArray(list)) {
                            if (!info.isJsonObject() || integer(info.getAsJsonObject(), "mcc", 0) != null
                                    || integer(info.getAsJsonObject(), "mnc", 0) != null) {
                                return list + ": each needs integer mcc and mnc";
                            }
                        }
                    }
                }
                return error;
        }
    }

    private static String firstOf(String... errors) {
        for (String error : errors) {
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    private static boolean primitive(JsonElement value) {
        return value != null && value.isJsonPrimitive();
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return primitive(value) && value.getAsJsonPrimitive().isString() && !value.getAsString().isEmpty()
                ? null : name + ": a non-empty string is required";
    }

    private static String optionalText(JsonObject json, String name) {
        return !json.has(name) || json.get(name).isJsonNull() || json.get(name).isJsonPrimitive()
                && json.get(name).getAsJsonPrimitive().isString() ? null : name + ": must be a string";
    }

    private static String integer(JsonObject json, String name, long min) {
        JsonElement value = json.get(name);
        if (value == null) {
            return name + ": required";
        }
        return primitive(value) && value.getAsJsonPrimitive().isNumber() && value.getAsDouble() == Math.rint(value.getAsDouble())
                && value.getAsLong() >= min ? null : name + ": an integer of at least " + min + " is required";
    }

    private static String number(JsonObject json, String name, double min, double max) {
        JsonElement value = json.get(name);
        return primitive(value) && value.getAsJsonPrimitive().isNumber() && value.getAsDouble() >= min
                && value.getAsDouble() <= max ? null : name + ": a number in [" + min + ", " + max + "] is required";
    }

    private static String array(JsonObject json, String name, boolean required) {
        JsonElement value = json.get(name);
        if (value == null || value.isJsonNull()) {
            return required ? name + ": required" : null;
        }
        return value.isJsonArray() ? null : name + ": must be an array";
    }

    private static String integers(JsonObject json, String name) {
        String error = array(json, name, true);
        if (error == null) {
            for (JsonElement item : json.getAsJsonArray(name)) {
                if (!primitive(item) || !item.getAsJsonPrimitive().isNumber() || item.getAsLong() < 0) {
                    return name + ": must hold integers";
                }
            }
        }
        return error;
    }
}
