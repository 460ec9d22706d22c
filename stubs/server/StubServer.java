/*
 * Reads the users once at construction, keyed by each line's trimmed first comma field, then
 * answers every post with status 200 and a JSON body. Batched values are split into records on
 * "@~@" and into fields on "#~#". The first field of each accepted record is echoed back followed
 * by "@~@", and lat_long appends "~!!~" and the current minutes.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the app's server, which can't be had here (JDK only). It answers the three form
 * posts of URL (user_data, duty_status, lat_long) in the formats the app writes and reads, keeps
 * and prints every record it is sent, and knows the users listed in a data file (users.txt); duty
 * events of other numbers fail (fail_start, fail_stop).
 * Run from the project folder: java stubs/server/StubServer.java [port] [users file] [interval minutes]
 */
public class StubServer {
    /** What was received: looked-up numbers, duty records (13 fields), tracked points (14 fields). */
    public final List<String> lookups = new CopyOnWriteArrayList<>();
    public final List<String[]> dutyRecords = new CopyOnWriteArrayList<>();
    public final List<String[]> points = new CopyOnWriteArrayList<>();
    /** The tracking interval in minutes that every lat_long reply gives. */
    public volatile int minutes;
    private final Map<String, String[]> users = new HashMap<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        new StubServer(port, args.length > 1 ? args[1] : "stubs/server/users.txt",
                args.length > 2 ? Integer.parseInt(args[2]) : 5);
        System.out.println("Stand-in server listening on port " + port);
    }

    public StubServer(int port, String usersFile, int minutes) throws IOException {
        this.minutes = minutes;
        for (String line : Files.readAllLines(Paths.get(usersFile))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] user = line.split(",", -1);
                users.put(user[0].trim(), user);
            }
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        handle("/user_data", form -> userData(form.get("mobile")));
        handle("/duty_status", form -> dutyStatus(form.get("value")));
        handle("/lat_long", form -> latLong(form.get("value")));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(String path, Function<Map<String, String>, String> answer) {
        http.createContext(path, exchange -> {
            byte[] reply = answer.apply(form(exchange)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private String userData(String mobile) {
        lookups.add(String.valueOf(mobile));
        System.out.println("user_data: " + mobile);
        String[] user = users.get(mobile);
        if (user == null) {
            return "{\"Responce\":\"No Record found\"}";
        }
        return "{\"Responce\":\"Success\",\"user_details\":{\"mobile\":" + quote(user[0]) + ",\"name\":" + quote(user[1])
                + ",\"vehicle_no\":" + quote(user[2]) + ",\"kitchen_name\":" + quote(user[3])
                + ",\"kitchen_id\":" + quote(user[4]) + "}}";
    }

    private String dutyStatus(String value) {
        if (value == null || value.isBlank()) {
            return "{\"response\":\"String is blank\"}";
        }
        StringBuilder ids = new StringBuilder();
        String status = "fail_start";
        for (String record : value.split("@~@")) {
            String[] fields = record.split("#~#", -1);
            boolean recorded = fields.length > 1 && users.containsKey(fields[1])
                    && keep("duty_status", fields, 13, dutyRecords, ids);
            String direction = fields.length > 4 && fields[4].equals("stop") ? "stop" : "start";
            // Each record overwrites status, so only the last record of a batch decides the
            // reply's duty_status.
            status = (recorded ? "status_" : "fail_") + direction;
        }
        return "{\"response\":" + quote(ids.toString()) + ",\"duty_status\":" + quote(status) + "}";
    }

    private String latLong(String value) {
        if (value == null || value.isBlank()) {
            return "{\"response\":\"String is blank\"}";
        }
        StringBuilder ids = new StringBuilder();
        for (String record : value.split("@~@")) {
            keep("lat_long", record.split("#~#", -1), 14, points, ids);
        }
        return "{\"response\":" + quote(ids + "~!!~" + minutes) + "}";
    }

    /** Records a well-formed record and adds its id to the acknowledged ones. */
    private static boolean keep(String path, String[] fields, int count, List<String[]> store, StringBuilder ids) {
        if (fields.length != count || fields[0].isEmpty()) {
            System.out.println(path + " refused: " + String.join("#~#", fields));
            return false;
        }
        store.add(fields);
        ids.append(fields[0]).append("@~@");
        System.out.println(path + ": " + String.join(" | ", fields));
        return true;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
