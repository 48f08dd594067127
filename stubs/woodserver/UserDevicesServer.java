// Stub of the app's sync server (the real one can't be had here). It takes the app's POST to
// android_wood_update_user_devices.php, keeps each device's record by its android_id and logs it,
// and replies from what it was sent and its own settings: "wrong_version-<text>" when the posted
// app_version is below its current version, a JSON array whose first object has "alerts_mob" when
// it has an alert to give, else "no_data".
// Run: java -cp target/classes woodserver.UserDevicesServer [port] [currentVersion] [alert]
package woodserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDevicesServer {
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    public volatile String currentVersion;
    public volatile String alert;
    private final HttpServer server;

    public UserDevicesServer(int port, String currentVersion, String alert) throws IOException {
        this.currentVersion = currentVersion;
        this.alert = alert;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/android_wood_update_user_devices.php", this::updateUserDevice);
    }

    public static void main(String[] args) throws IOException {
        UserDevicesServer server = new UserDevicesServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "1.0", args.length > 2 ? args[2] : "");
        server.start();
        System.out.println("Sync server stub listening on port " + server.server.getAddress().getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void updateUserDevice(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        devices.put(String.valueOf(fields.get("android_id")), fields);
        System.out.println("Device " + fields.get("android_id") + ": " + fields);

        String reply;
        if (compareVersions(String.valueOf(fields.get("app_version")), currentVersion) < 0) {
            reply = "wrong_version-Please update to version " + currentVersion;
        } else if (alert != null && !alert.isEmpty()) {
            reply = "[{\"alerts_mob\":\"" + alert.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]";
        } else {
            reply = "no_data";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Compares dotted versions part by part; a part that is not a number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(number(left, i), number(right, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
