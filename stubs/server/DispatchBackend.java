// Stand-in for the dispatch backend's GPS-tracking routes (the real server cannot be had here). Which bills
// have tracking on and their mileage base are read from <data>/bills.json at each request; the uploaded
// points are kept in memory, printed, and listed by GET /Turnover/GPSTrackLog[?Bill_Id=…].
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DispatchBackend implements HttpHandler {
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|([^,}\\s]+))");

    private final Path bills;
    /** Uploaded points as their JSON objects, with the bill of each. */
    private final List<String[]> points = new ArrayList<>();
    /** The last uploaded mileage of each bill: its base from then on. */
    private final Map<String, String> miles = new HashMap<>();

    DispatchBackend(Path data) {
        bills = data.resolve("bills.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        switch (exchange.getRequestURI().getPath()) {
            case "/Turnover/IsEnableBlendGPS":
                for (String bill : objects(new String(Files.readAllBytes(bills), StandardCharsets.UTF_8))) {
                    Map<String, String> fields = fields(bill);
                    if (fields.get("Bill_Id").equals(params.get("Bill_Id"))) {
                        String state = miles.getOrDefault(fields.get("Bill_Id"), fields.get("MilesNum"));
                        String result = "true".equals(fields.get("Tracking")) ? "True" : "False";
                        StubServer.reply(exchange, 200, "{\"Result\":\"" + result + "\",\"state\":" + state + "}");
                        return;
                    }
                }
                StubServer.reply(exchange, 200, "{\"Result\":\"False\",\"state\":0}");
                return;
            case "/Turnover/AddMobileBlendGPSTrackLog":
                for (String point : objects(params.getOrDefault("json", ""))) {
                    Map<String, String> fields = fields(point);
                    points.add(new String[]{fields.get("BillID"), point});
                    miles.put(fields.get("BillID"), fields.get("MilesNum"));
                    System.out.println("point " + point);
                }
                StubServer.reply(exchange, 200, "{\"Result\":\"True\"}");
                return;
            case "/Turnover/GPSTrackLog":
                StringBuilder list = new StringBuilder();
                for (String[] point : points) {
                    if (params.get("Bill_Id") == null || params.get("Bill_Id").equals(point[0])) {
                        list.append(list.length() == 0 ? "" : ",\n").append(point[1]);
                    }
                }
                StubServer.reply(exchange, 200, "[" + list + "]");
                return;
            default:
                StubServer.reply(exchange, 404, new byte[0]);
        }
    }

    /** The flat JSON objects in the text. */
    static List<String> objects(String json) {
        List<String> objects = new ArrayList<>();
        Matcher m = OBJECT.matcher(json);
        while (m.find()) {
            objects.add(m.group());
        }
        return objects;
    }

    /** A flat JSON object's fields, each value as its text. */
    static Map<String, String> fields(String object) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(object);
        while (m.find()) {
            fields.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return fields;
    }
}
