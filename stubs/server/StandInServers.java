// Stand-ins for two servers these machines can't reach: the app's services server (http, port 80)
// and Google's geocoding API (https, port 443), on 127.0.0.1, where stubs/hosts points their names.
// They answer from stubs/services.txt (category|name|address|contact) and stubs/towns.txt.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServers {

    private static Map<String, double[]> towns = new LinkedHashMap<String, double[]>();
    private static List<String[]> services = new Vector<String[]>();

    // Starts both, once a JVM. The geocoder's TLS key is the JVM's trust store.
    public static synchronized void start() throws Exception {
        if (System.getProperty("standInServers") != null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get("stubs/towns.txt"))) {
            String[] fields = line.split(",");
            towns.put(fields[0].toLowerCase(), new double[]{Double.parseDouble(fields[1]), Double.parseDouble(fields[2])});
        }
        for (String line : Files.readAllLines(Paths.get("stubs/services.txt"))) {
            services.add(line.split("\\|"));
        }
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                    boolean isGeocode = exchange.getHttpContext().getPath().startsWith("/maps");
                    byte[] body = (isGeocode ? geocode(query.get("address")) : services(query)).getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        };
        HttpServer servicesServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        servicesServer.createContext("/appsadmin/vahanaguru/services.php", handler);
        servicesServer.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        HttpsServer geocodeServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        geocodeServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        geocodeServer.createContext("/maps/api/geocode/json", handler);
        geocodeServer.start();
        System.setProperty("standInServers", "started");
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    // The coordinates of the gazetteer's town that the address holds, or null.
    private static double[] place(String address) {
        for (Map.Entry<String, double[]> town : towns.entrySet()) {
            if (address.toLowerCase().contains(town.getKey())) {
                return town.getValue();
            }
        }
        return null;
    }

    // The category's services whose name or address holds the search text, nearest first.
    private static String services(Map<String, String> query) throws JSONException {
        String search = query.containsKey("search") ? query.get("search").toLowerCase() : "";
        List<String[]> found = new Vector<String[]>();
        for (String[] service : services) {
            if (service[0].equals(query.get("cat"))
                    && (service[1].toLowerCase().contains(search) || service[2].toLowerCase().contains(search))) {
                found.add(service);
            }
        }
        if (query.containsKey("lat")) {
            final double latitude = Double.parseDouble(query.get("lat"));
            final double longitude = Double.parseDouble(query.get("lng"));
            Collections.sort(found, new Comparator<String[]>() {
                @Override
                public int compare(String[] first, String[] second) {
                    return Double.compare(distance(first[2], latitude, longitude), distance(second[2], latitude, longitude));
                }
            });
        }
        if (found.isEmpty()) {
            return "0 results";
        }
        JSONArray array = new JSONArray();
        for (String[] service : found) {
            array.put(new JSONObject().put("name", service[1]).put("address", service[2]).put("contact", service[3]));
        }
        return new JSONObject().put("services", array).toString();
    }

    private static double distance(String address, double latitude, double longitude) {
        double[] place = place(address);
        return place == null ? Double.MAX_VALUE : Math.hypot(place[0] - latitude, place[1] - longitude);
    }

    private static String geocode(String address) throws JSONException {
        double[] place = place(address);
        JSONArray results = new JSONArray();
        if (place != null) {
            JSONObject location = new JSONObject().put("lat", place[0]).put("lng", place[1]);
            results.put(new JSONObject().put("geometry", new JSONObject().put("location", location)));
        }
        // Replies carry only results, each holding just geometry.location, and no status field;
        // Google's geocoding API replies also carry a status such as OK or ZERO_RESULTS.
        return new JSONObject().put("results", results).toString();
    }
}
