// Stand-in for the web APIs the app calls (Google Geocoding, Directions and Place Autocomplete,
// OpenStreetMap Nominatim, and the app's version file): one small HTTP server on 127.0.0.1 that
// computes its answers from the request and the files of its data folder: places.tsv (name, lat,
// lng, address, tab-separated) and version.json.
// Start: java -cp target/classes webapi.WebApiServer <port> [data folder, default stubs/webapi],
// then point the app at it with -Dapi.host=http://127.0.0.1:<port>.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Requests are answered without any key check, unlike Google's web services, which return
 * REQUEST_DENIED when the key is missing or invalid.
 */
public class WebApiServer {
    /** A route exists only between points this close to a known place. */
    private static final double ROAD_REACH_METRES = 50000;

    private final HttpServer server;
    private final Path data;

    public WebApiServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WebApiServer server = new WebApiServer(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/webapi"));
        System.out.println("web API stand-in on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static final class Place {
        final String name;
        final double lat;
        final double lng;
        final String address;

        Place(String line) {
            String[] fields = line.split("\t");
            name = fields[0];
            lat = Double.parseDouble(fields[1]);
            lng = Double.parseDouble(fields[2]);
            address = fields[3];
        }

        boolean matches(String query) {
            String q = query.trim().toLowerCase(Locale.ROOT);
            return !q.isEmpty() && (name.toLowerCase(Locale.ROOT).contains(q) || address.toLowerCase(Locale.ROOT).contains(q)
                    || q.contains(name.toLowerCase(Locale.ROOT)));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        try {
            List<Place> places = new ArrayList<>();
            for (String line : Files.readAllLines(data.resolve("places.tsv"), StandardCharsets.UTF_8)) {
                if (!line.isBlank()) places.add(new Place(line));
            }
            if (path.endsWith("/version.json")) {
                body = Files.readString(data.resolve("version.json"));
            } else if (path.equals("/maps/api/geocode/json")) {
                body = geocode(places, query.getOrDefault("address", ""));
            } else if (path.equals("/maps/api/place/autocomplete/json")) {
                body = autocomplete(places, query.getOrDefault("input", ""));
            } else if (path.equals("/maps/api/directions/json")) {
                body = directions(places, query.getOrDefault("origin", ""), query.getOrDefault("destination", ""));
            } else if (path.equals("/") && query.containsKey("q")) {
                body = nominatim(places, query.get("q"));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String geocode(List<Place> places, String address) throws JSONException {
        JSONArray results = new JSONArray();
        for (Place place : places) {
            if (place.matches(address)) {
                results.put(new JSONObject()
                        .put("formatted_address", place.address)
                        .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", place.lat).put("lng", place.lng))));
                // The loop stops at the first matching place, so the results never hold more than
                // one entry, while the Geocoding API can return several.
                break;
            }
        }
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results).toString();
    }

    private static String nominatim(List<Place> places, String q) throws JSONException {
        JSONArray results = new JSONArray();
        for (Place place : places) {
            if (place.matches(q)) {
                results.put(new JSONObject().put("lat", String.valueOf(place.lat)).put("lon", String.valueOf(place.lng))
                        .put("display_name", place.address));
                // The loop stops at the first match, so at most one hit comes back, while a
                // Nominatim search returns a list of several matches by default.
                break;
            }
        }
        return results.toString();
    }

    private static String autocomplete(List<Place> places, String input) throws JSONException {
        JSONArray predictions = new JSONArray();
        for (Place place : places) {
            if (place.matches(input)) {
                predictions.put(new JSONObject().put("description", place.name + ", " + place.address).put("place_id", place.name));
            }
        }
        return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions).toString();
    }

    private static String directions(List<Place> places, String origin, String destination) throws JSONException {
        double[] from = parseLatLng(origin);
        double[] to = parseLatLng(destination);
        Place nearFrom = nearest(places, from);
        Place nearTo = nearest(places, to);
        JSONObject answer = new JSONObject();
        if (nearFrom == null || nearTo == null
                || distance(from, nearFrom) > ROAD_REACH_METRES || distance(to, nearTo) > ROAD_REACH_METRES) {
            return answer.put("status", "ZERO_RESULTS").put("routes", new JSONArray()).toString();
        }
        // The route is the straight great-circle line between the two given points, and the
        // polyline holds just those two points, unlike the Directions API, whose routes follow
        // roads.
        double metres = distance(from, to);
        String text = metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000) : Math.round(metres) + " m";
        JSONObject leg = new JSONObject()
                .put("distance", new JSONObject().put("value", Math.round(metres)).put("text", text))
                .put("start_address", nearFrom.address)
                .put("end_address", nearTo.address);
        JSONObject route = new JSONObject()
                .put("overview_polyline", new JSONObject().put("points", encodePolyline(from, to)))
                .put("legs", new JSONArray().put(leg));
        return answer.put("status", "OK").put("routes", new JSONArray().put(route)).toString();
    }

    private static double[] parseLatLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static Place nearest(List<Place> places, double[] point) {
        Place best = null;
        for (Place place : places) {
            if (best == null || distance(point, place) < distance(point, best)) best = place;
        }
        return best;
    }

    private static double distance(double[] point, Place place) {
        return distance(point, new double[]{place.lat, place.lng});
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format for the points, each value in 1e-5 degrees. */
    private static String encodePolyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
