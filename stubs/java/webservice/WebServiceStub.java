/*
 * Stand-in for the app's web service, which can't be had here: a small HTTP server on this
 * machine, JDK only. Each request is POST <address><method> with form-encoded name/value pairs,
 * answered from its data file (apps.tsv) and from what the app sends:
 *   InsertDeviceID     stores the DeviceID it is sent;
 *   getAPPList         lists the data file's apps, or answers a non-empty Message when it has none;
 *   getAdvertisementID answers the ad ids that the data file holds for the AppID;
 *   InsertClickCount   counts the reports of each ID it is sent.
 * It also serves the app icons under images/. Start it with
 *   java stubs/java/webservice/WebServiceStub.java [port] [data folder]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds an HttpServer to the loopback address and starts it in the constructor, so url() and the
 * two public tallies can be used as soon as it returns; port 0 picks a free port, which url() then
 * reports. handle sends existing files under images/ as they are and passes every other path,
 * without its leading slash, to answer with the parsed form. Each answer rereads apps.tsv and
 * keeps the rows whose first tab-separated column is "app" or "ads"; every reply, ERROR included,
 * goes out with status 200.
 */
public class WebServiceStub {
    static final String ERROR = "[{'Error':'Error'}]";

    private final HttpServer server;
    private final Path dataDir;
    public final List<String> deviceIds = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> reports = new ConcurrentHashMap<>();

    public WebServiceStub(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (method.startsWith("images/") && Files.isRegularFile(dataDir.resolve(method))) {
            body = Files.readAllBytes(dataDir.resolve(method));
        } else {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = answer(method, parse(form)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    String answer(String method, Map<String, String> params) throws IOException {
        switch (method) {
            case "InsertDeviceID":
                if (!params.containsKey("DeviceID")) return ERROR;
                deviceIds.add(params.get("DeviceID"));
                return "{\"Message\":\"\",\"Data\":[]}";
            case "getAPPList": {
                List<String> apps = new ArrayList<>();
                for (String[] row : rows("app")) {
                    apps.add("{\"AppID\":" + quote(row[1]) + ",\"AppName\":" + quote(row[2])
                            + ",\"ImagePath\":" + quote(url() + "images/" + row[3])
                            + ",\"AppURL\":" + quote(row[4]) + "}");
                }
                return list(apps, "No apps found");
            }
            case "getAdvertisementID": {
                List<String> ids = new ArrayList<>();
                for (String[] row : rows("ads")) {
                    if (row[1].equals(params.get("AppID"))) {
                        ids.add("{\"AppID\":" + quote(row[1]) + ",\"AdAppID\":" + quote(row[2])
                                + ",\"BannerID\":" + quote(row[3]) + ",\"InterstitialID\":" + quote(row[4]) + "}");
                    }
                }
                return list(ids, "No ads found");
            }
            case "InsertClickCount":
                if (!params.containsKey("ID")) return ERROR;
                reports.merge(params.get("ID"), 1, Integer::sum);
                return "{\"Message\":\"\",\"Data\":[]}";
            default:
                return ERROR;
        }
    }

    private List<String[]> rows(String kind) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve("apps.tsv"))) {
            String[] row = line.split("\t");
            if (row[0].equals(kind)) rows.add(row);
        }
        return rows;
    }

    private static String list(List<String> items, String emptyMessage) {
        return "{\"Message\":" + quote(items.isEmpty() ? emptyMessage : "") + ",\"Data\":[" + String.join(",", items) + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = new WebServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8642,
                Paths.get(args.length > 1 ? args[1] : "stubs/webservice"));
        System.out.println("Web service stand-in at " + stub.url());
    }
}
