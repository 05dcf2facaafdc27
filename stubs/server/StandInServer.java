// Stand-in server for the outside services the launcher calls, which can't be had on this
// machine: the weather service (api.weatherapi.com forecast, search and time zone), the geo-IP
// services (ipapi.co, ip-api.com, geolocation-db.com, ipinfo.io), the news.google.com RSS feeds,
// the project's news API (orbit.news.url), duckduckgo.com's search suggestions, the project's
// theme, wallpaper, icon and house-ads server (orbit.server.url), the showcase
// (showcase-host.example), icon-pack library (icons-host.example) and category catalogue
// (categories-host.example) hosts, and the voice assistant's Cloud Function.
//
// Start: java stubs/server/StandInServer.java [port]   (default 8090, 0 for a free one; binds
// 127.0.0.1 only; the first line printed names the address)
//
// An outside address is reached with its host as the first path segment:
// https://api.weatherapi.com/v1/forecast.json?q=London becomes
// http://localhost:8090/api.weatherapi.com/v1/forecast.json?q=London. The project's own servers
// sit under /orbit/ (orbit.server.url), /news-api/ (orbit.news.url) and /functions/<name>
// (Cloud Functions: POST {"data": ...}, answer {"result": ...}).
//
// Every answer is worked out from the request: places, stories, wallpapers, themes, icon packs,
// showcase entries, categories and ads come from the small data files beside this program
// (stubs/server/*.tsv, *.txt; -Dstandin.data=DIR reads them elsewhere); weather is computed from
// the place's coordinates and the date; images, SVG icons, theme zips and clips (H.264 in MP4)
// are generated. Input the real service refuses gets that service's kind of error.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers every request through one handler: handle builds a Request, route picks a handler by the
 * first path segment, and that handler returns an Answer, which handle writes out after logging
 * its status and request line; any exception thrown on the way becomes a 500 answer. main loads
 * all the tables and word lists before the server starts, and nothing writes to them afterwards.
 * The state that changes while requests run is held in two maps shared by the eight worker
 * threads: downloads keeps a count for each wallpaper or theme id, and generated keeps each image,
 * zip or clip already made, so later requests reuse it.
 */
public class StandInServer {
    static Path dataDir;
    static List<String[]> places, news, newsTopics, wallpapers, themes, showcase, iconPacks, categories, ads;
    static List<String> suggestions, orbitIcons;
    /** Download counts by wallpaper or theme id, raised by each download. */
    static final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<>();
    /** Generated files by request path, made once. */
    static final Map<String, byte[]> generated = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String dir = System.getProperty("standin.data");
        dataDir = Paths.get(dir != null ? dir : Files.isRegularFile(Paths.get("stubs/server/places.tsv")) ? "stubs/server" : ".");
        places = table("places.tsv");
        news = table("news.tsv");
        newsTopics = table("news-topics.tsv");
        wallpapers = table("wallpapers.tsv");
        themes = table("themes.tsv");
        showcase = table("showcase.tsv");
        iconPacks = table("iconpacks.tsv");
        categories = table("categories.tsv");
        ads = table("ads.tsv");
        suggestions = lines("suggestions.txt");
        orbitIcons = lines("orbit-icons.txt");
        for (String[] w : wallpapers) downloads.put(w[1], new AtomicInteger(Integer.parseInt(w[5])));
        for (String[] t : themes) downloads.put(t[0], new AtomicInteger(Integer.parseInt(t[7])));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", StandInServer::handle);
        server.start();
        // SIGTERM (and Ctrl-C) run the shutdown hooks: the server stops taking requests and ends.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
        // Port 0 takes a free port; this first line names the one bound.
        System.out.println("Stand-in server on http://localhost:" + server.getAddress().getPort() + "/ (data: " + dataDir.toAbsolutePath().normalize() + ")");
    }

    static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : lines(name)) rows.add(line.split("\t", -1));
        return rows;
    }

    static List<String> lines(String name) throws IOException {
        List<String> result = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) result.add(line);
        }
        return result;
    }

    // ---------------------------------------------------------------- requests and answers

    /** One request: its method, path segments after the host segment, query and body. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final String body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            // A '+' in a path is itself, not a space as in a query.
            for (String part : raw.split("/")) if (!part.isEmpty()) path.add(decode(part.replace("+", "%2B")));
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** This server's own address as the client reached it, for absolute links in answers. */
        String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort()) + "/";
        }

        /** The caller's address. */
        String clientIp() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }
    }

    /** An answer: status, content type and bytes, plus extra headers. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Answer json(int status, Object value) {
        return new Answer(status, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Answer text(int status, String type, String text) {
        return new Answer(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static Answer notFound() {
        return text(404, "text/plain; charset=utf-8", "Not found\n");
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Request request = new Request(exchange);
            answer = route(request);
        } catch (Exception e) {
            e.printStackTrace();
            answer = text(500, "text/plain; charset=utf-8", "Stand-in error: " + e + "\n");
        }
        System.out.println(answer.status + " " + line);
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        answer.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean noBody = answer.status == 304 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.status, noBody ? -1 : answer.bytes.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.bytes);
            }
        }
        exchange.close();
    }

    static Answer route(Request r) throws Exception {
        if (r.path.isEmpty()) return notFound();
        List<String> rest = r.path.subList(1, r.path.size());
        switch (r.path.get(0)) {
            case "api.weatherapi.com": return weather(r, rest);
            case "cdn.weatherapi.com": return weatherIcon(rest);
            case "ipapi.co":
            case "ip-api.com":
            case "geolocation-db.com":
            case "ipinfo.io": return geoIp(r, r.path.get(0), rest);
            case "news.google.com": return googleNews(r, rest);
            case "news-api": return newsApi(r, rest);
            case "duckduckgo.com": return duckDuckGo(r, rest);
            case "showcase-host.example": return showcaseHost(r, rest);
            case "icons-host.example": return iconsHost(r, rest);
            case "categories-host.example": return categoriesHost(r, rest);
            case "orbit": return orbit(r, rest);
            case "functions": return functions(r, rest);
            default: return notFound();
        }
    }

    // ---------------------------------------------------------------- places

    static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT).trim();
    }

    static double lat(String[] p) {
        return Double.parseDouble(p[4]);
    }

    static double lon(String[] p) {
        return Double.parseDouble(p[5]);
    }

    /** The place a caller's IP address lies in: each address falls on one place of the list. */
    static String[] placeOfIp(String ip) {
        // Unlike the real geo-IP services, which look an address up in location databases, this
        // takes the address string's hash modulo the number of rows in places, so a given address
        // always lands on the same listed place whatever its real location.
        return places.get(Math.floorMod(ip.hashCode(), places.size()));
    }

    static String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] p : places) {
            double d = distanceKm(lat, lon, lat(p), lon(p));
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static final Pattern COORDINATES = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    /**
     * Resolves a weather query as the weather service reads it: "lat,lon" (the nearest known
     * place, at the coordinates asked), "auto:ip", "id:N", or a name, optionally followed by its
     * region, country or country code. Null for a place the service doesn't know.
     */
    static Object[] resolvePlace(Request r, String q) {
        // The real weather service also reads postcodes, bare IP addresses and the metar: and
        // iata: forms. Here those find no coordinate match and no name match, so they come back
        // null, which the caller turns into error 1006.
        Matcher m = COORDINATES.matcher(q);
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(1)), lon = Double.parseDouble(m.group(2));
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return null;
            // For coordinates, the place name comes from the nearest row of this small table,
            // however far away that row is. The real service names the nearest place in its own
            // worldwide data.
            return new Object[] {nearest(lat, lon), lat, lon};
        }
        String[] place = null;
        if (q.equalsIgnoreCase("auto:ip")) {
            place = placeOfIp(r.clientIp());
        } else if (q.toLowerCase(Locale.ROOT).startsWith("id:")) {
            try {
                // Here id:N is a row number in places, counting from 1, which is the id that
                // search.json hands out below. The real service's ids are keys in its own
                // database, so an id taken from the real service names a different place here or
                // none.
                int id = Integer.parseInt(q.substring(3).trim());
                if (id >= 1 && id <= places.size()) place = places.get(id - 1);
            } catch (NumberFormatException ignored) {
            }
        } else {
            String[] parts = q.split(",");
            String name = plain(parts[0]);
            for (String[] p : places) {
                if (!plain(p[0]).equals(name)) continue;
                boolean rest = true;
                for (int i = 1; i < parts.length; i++) {
                    String part = plain(parts[i]);
                    if (part.isEmpty()) continue;
                    if (!plain(p[1]).contains(part) && !plain(p[2]).startsWith(part) && !plain(p[3]).equals(part)) rest = false;
                }
                if (rest) {
                    place = p;
                    break;
                }
            }
        }
        return place == null ? null : new Object[] {place, lat(place), lon(place)};
    }

    // ---------------------------------------------------------------- weather (api.weatherapi.com)

    static Answer weatherError(int status, int code, String message) {
        return json(status, map("error", map("code", code, "message", message)));
    }

    static Answer weather(Request r, List<String> rest) {
        String endpoint = String.join("/", rest);
        if (!endpoint.equals("v1/forecast.json") && !endpoint.equals("v1/search.json") && !endpoint.equals("v1/timezone.json")) {
            return weatherError(400, 1005, "API request url is invalid.");
        }
        String key = r.q("key");
        // Any non-blank key is accepted. The real service checks the key against its accounts and
        // refuses an unknown one with status 401 and error code 2006.
        if (key == null || key.isBlank()) return weatherError(401, 1002, "API key is invalid or not provided.");
        String q = r.q("q");
        if (q == null || q.isBlank()) return weatherError(400, 1003, "Parameter q is missing.");
        q = q.trim();
        if (endpoint.equals("v1/search.json")) {
            List<Object> found = new ArrayList<>();
            String wanted = plain(q);
            for (int i = 0; i < places.size(); i++) {
                String[] p = places.get(i);
                if (plain(p[0]).startsWith(wanted) || plain(p[0] + ", " + p[1] + ", " + p[2]).startsWith(wanted)
                        || (wanted.length() > 2 && plain(p[0]).contains(wanted))) {
                    found.add(map("id", i + 1, "name", p[0], "region", p[1], "country", p[2], "lat", lat(p), "lon", lon(p),
                            "url", plain(p[0] + "-" + p[1] + "-" + p[2]).replaceAll("[^a-z0-9]+", "-")));
                }
            }
            return json(200, found);
        }
        Object[] resolved = resolvePlace(r, q);
        if (resolved == null) return weatherError(400, 1006, "No matching location found.");
        String[] place = (String[]) resolved[0];
        double lat = (Double) resolved[1], lon = (Double) resolved[2];
        ZoneId zone = ZoneId.of(place[6]);
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> location = location(place, lat, lon);
        if (endpoint.equals("v1/timezone.json")) return json(200, map("location", location));

        int days = 1;
        try {
            if (r.q("days") != null) days = Math.max(1, Math.min(14, Integer.parseInt(r.q("days").trim())));
        } catch (NumberFormatException ignored) {
        }
        boolean aqi = "yes".equalsIgnoreCase(r.q("aqi"));
        LocalDate today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate();
        Map<String, Object> current = hourWeather(lat, lon, zone, Instant.ofEpochSecond(now).atZone(zone), aqi, true);
        List<Object> forecastDays = new ArrayList<>();
        for (int d = 0; d < days; d++) forecastDays.add(forecastDay(lat, lon, zone, today.plusDays(d), aqi));
        return json(200, map("location", location, "current", current, "forecast", map("forecastday", forecastDays)));
    }

    static Map<String, Object> location(String[] place, double lat, double lon) {
        return map("name", place[0], "region", place[1], "country", place[2], "lat", lat, "lon", lon, "tz_id", place[6]);
    }

    /** A number in [0, 1) fixed by the words given: the weather's day-to-day and hour-to-hour variation. */
    static double noise(Object... words) {
        StringBuilder sb = new StringBuilder();
        for (Object w : words) sb.append(w).append('|');
        byte[] digest = sha256(sb.toString());
        long bits = 0;
        for (int i = 0; i < 7; i++) bits = (bits << 8) | (digest[i] & 0xff);
        return bits / (double) (1L << 56);
    }

    /** Smooth day-to-day variation in [0, 1): noise between whole days, blended across the day. */
    static double dayNoise(String what, double lat, double lon, double epochDay) {
        long day = (long) Math.floor(epochDay);
        double t = epochDay - day, k = (1 - Math.cos(Math.PI * t)) / 2;
        String cell = Math.round(lat * 2) + "," + Math.round(lon * 2);
        return noise(what, cell, day) * (1 - k) + noise(what, cell, day + 1) * k;
    }

    /** Temperature in °C at a place and moment: latitude and season, the hour of day and the day's variation. */
    static double temperature(double lat, double lon, ZonedDateTime time) {
        double dayOfYear = time.getDayOfYear() + time.getHour() / 24.0;
        double mean = 27 - 0.006 * lat * lat;
        double seasonal = 0.15 * Math.abs(lat) * Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.25) * (lat >= 0 ? 1 : -1);
        double hourly = -3.5 * Math.cos(2 * Math.PI * (time.getHour() + time.getMinute() / 60.0 - 3) / 24);
        double epochDay = time.toLocalDate().toEpochDay() + time.getHour() / 24.0;
        double variation = (dayNoise("temp", lat, lon, epochDay) - 0.5) * 6;
        return mean + seasonal + hourly + variation;
    }

    static final int[][] CONDITIONS = {
        // condition code, icon number
        {1000, 113}, {1003, 116}, {1006, 119}, {1009, 122}, {1063, 176}, {1183, 296}, {1195, 308}, {1213, 326}, {1066, 179}};
    static final String[] CONDITION_TEXT = {"Sunny", "Partly cloudy", "Cloudy", "Overcast", "Patchy rain possible",
        "Light rain", "Heavy rain", "Light snow", "Patchy snow possible"};

    /** Condition index in CONDITIONS from cloud cover, rain chance and temperature. */
    static int condition(int cloud, int rainChance, double temp) {
        if (rainChance >= 40) {
            boolean snow = temp < 0.5;
            if (rainChance >= 85) return snow ? 7 : 6;
            if (rainChance >= 60) return snow ? 7 : 5;
            return snow ? 8 : 4;
        }
        if (cloud < 20) return 0;
        if (cloud < 50) return 1;
        if (cloud < 80) return 2;
        return 3;
    }

    static Map<String, Object> conditionJson(int index, boolean day) {
        String text = CONDITION_TEXT[index];
        if (index == 0 && !day) text = "Clear";
        return map("text", text, "icon", "//cdn.weatherapi.com/weather/64x64/" + (day ? "day" : "night") + "/" + CONDITIONS[index][1] + ".png",
                "code", CONDITIONS[index][0]);
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    /** The chance of rain or snow in percent at a place and moment: more under more cloud. */
    static int precipitationChance(double lat, double lon, double epochDay, int cloud) {
        return (int) Math.max(0, Math.min(100, Math.round((dayNoise("rain", lat, lon, epochDay) * 130 - 30) * (0.4 + cloud / 100.0 * 0.8))));
    }

    /** The weather of one hour at a place, in the service's current / forecast hour form. */
    static Map<String, Object> hourWeather(double lat, double lon, ZoneId zone, ZonedDateTime time, boolean aqi, boolean current) {
        double epochDay = time.toLocalDate().toEpochDay() + time.getHour() / 24.0;
        double temp = temperature(lat, lon, time);
        int cloud = (int) Math.round(100 * dayNoise("cloud", lat, lon, epochDay));
        int rainChance = precipitationChance(lat, lon, epochDay, cloud);
        int humidity = (int) Math.max(15, Math.min(100, Math.round(35 + cloud * 0.35 + rainChance * 0.3 - Math.max(0, temp - 25))));
        double windKph = round1(3 + 30 * dayNoise("wind", lat, lon, epochDay));
        int windDegree = (int) Math.round(360 * dayNoise("winddir", lat, lon, epochDay)) % 360;
        double pressure = Math.round(1000 + 30 * dayNoise("pressure", lat, lon, epochDay));
        double precip = rainChance >= 40 ? round2((rainChance - 35) / 20.0 * (0.5 + noise("precip", lat, lon, time.toEpochSecond() / 3600))) : 0;
        double sunElevation = sunElevation(lat, lon, time);
        boolean day = sunElevation > -0.833;
        double uv = day ? round1(Math.max(0, Math.sin(Math.toRadians(sunElevation)) * 11 * (1 - cloud / 140.0))) : 0;
        double dew = temp - (100 - humidity) / 5.0;
        double feels = temp < 10 ? temp - windKph / 8 : temp > 26 ? temp + (humidity - 40) / 10.0 : temp;
        double vis = rainChance >= 60 ? 5 : 10;
        int conditionIndex = condition(cloud, rainChance, temp);
        Map<String, Object> hour = new LinkedHashMap<>();
        long epoch = time.toEpochSecond();
        if (current) {
            hour.put("last_updated_epoch", epoch - epoch % 900);
            hour.put("last_updated", Instant.ofEpochSecond(epoch - epoch % 900).atZone(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        } else {
            hour.put("time_epoch", epoch);
            hour.put("time", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        }
        hour.put("temp_c", round1(temp));
        hour.put("temp_f", round1(temp * 9 / 5 + 32));
        hour.put("is_day", day ? 1 : 0);
        hour.put("condition", conditionJson(conditionIndex, day));
        hour.put("wind_kph", windKph);
        hour.put("wind_degree", windDegree);
        hour.put("wind_dir", COMPASS[(int) Math.round(windDegree / 22.5) % 16]);
        hour.put("pressure_mb", pressure);
        hour.put("pressure_in", round2(pressure * 0.02953));
        hour.put("precip_mm", precip);
        hour.put("humidity", humidity);
        hour.put("cloud", cloud);
        hour.put("feelslike_c", round1(feels));
        hour.put("heatindex_c", round1(Math.max(temp, feels)));
        hour.put("dewpoint_c", round1(dew));
        if (!current) hour.put("chance_of_rain", temp >= 0.5 ? rainChance : 0);
        hour.put("vis_km", vis);
        hour.put("vis_miles", round1(vis / 1.609));
        hour.put("gust_mph", round1(windKph * 1.45 / 1.609));
        hour.put("gust_kph", round1(windKph * 1.45));
        hour.put("uv", uv);
        if (aqi) hour.put("air_quality", airQuality(lat, lon, epochDay, windKph));
        return hour;
    }

    /** Pollutants in µg/m³: more in large cities' latitudes' band, less in wind, varying by day. */
    static Map<String, Object> airQuality(double lat, double lon, double epochDay, double windKph) {
        double level = (0.4 + 1.2 * dayNoise("air", lat, lon, epochDay)) * (Math.abs(lat) < 35 ? 1.8 : 1.0) * (1.2 - Math.min(windKph, 30) / 40);
        double pm25 = round1(12 * level), pm10 = round1(22 * level), no2 = round1(18 * level), o3 = round1(40 + 30 * level),
                so2 = round1(4 * level), co = round1(230 * level);
        int epa = pm25 <= 12 ? 1 : pm25 <= 35.4 ? 2 : pm25 <= 55.4 ? 3 : pm25 <= 150.4 ? 4 : pm25 <= 250.4 ? 5 : 6;
        int defra = (int) Math.max(1, Math.min(10, Math.ceil(pm25 / 7)));
        return map("co", co, "no2", no2, "o3", o3, "so2", so2, "pm2_5", pm25, "pm10", pm10, "us-epa-index", epa, "gb-defra-index", defra);
    }

    static Map<String, Object> forecastDay(double lat, double lon, ZoneId zone, LocalDate date, boolean aqi) {
        List<Object> hours = new ArrayList<>();
        double max = -1000, min = 1000, sum = 0, maxWind = 0, precip = 0, uv = 0;
        int rainChance = 0, chance = 0;
        for (int h = 0; h < 24; h++) {
            ZonedDateTime time = date.atTime(h, 0).atZone(zone);
            Map<String, Object> hour = hourWeather(lat, lon, zone, time, aqi, false);
            hours.add(hour);
            double t = (Double) hour.get("temp_c");
            max = Math.max(max, t);
            min = Math.min(min, t);
            sum += t;
            maxWind = Math.max(maxWind, (Double) hour.get("wind_kph"));
            precip += (Double) hour.get("precip_mm");
            uv = Math.max(uv, (Double) hour.get("uv"));
            rainChance = Math.max(rainChance, (Integer) hour.get("chance_of_rain"));
            // Rain or snow: the hour's chance whatever its temperature.
            chance = Math.max(chance, precipitationChance(lat, lon, time.toLocalDate().toEpochDay() + time.getHour() / 24.0, (Integer) hour.get("cloud")));
        }
        Map<String, Object> noon = hourWeather(lat, lon, zone, date.atTime(13, 0).atZone(zone), false, false);
        double avg = sum / 24;
        int conditionIndex = condition((Integer) noon.get("cloud"), chance, avg);
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("maxtemp_c", round1(max));
        day.put("maxtemp_f", round1(max * 9 / 5 + 32));
        day.put("mintemp_c", round1(min));
        day.put("mintemp_f", round1(min * 9 / 5 + 32));
        day.put("avgtemp_c", round1(avg));
        day.put("totalprecip_mm", round2(precip));
        day.put("daily_chance_of_rain", rainChance);
        day.put("condition", conditionJson(conditionIndex, true));
        day.put("uv", uv);
        if (aqi) day.put("air_quality", airQuality(lat, lon, date.toEpochDay() + 0.5, maxWind / 2));
        return map("date", date.toString(), "day", day, "astro", astro(lat, lon, zone, date), "hour", hours);
    }

    /** The sun's elevation in degrees at a place and moment (declination and hour angle, about a degree off at most). */
    static double sunElevation(double lat, double lon, ZonedDateTime time) {
        ZonedDateTime utc = time.withZoneSameInstant(ZoneOffset.UTC);
        double dayOfYear = utc.getDayOfYear() + (utc.getHour() + utc.getMinute() / 60.0) / 24;
        double declination = -23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.25);
        double solarHours = utc.getHour() + utc.getMinute() / 60.0 + lon / 15 + equationOfTime(dayOfYear) / 60;
        double hourAngle = Math.toRadians(15 * (solarHours - 12));
        double phi = Math.toRadians(lat), delta = Math.toRadians(declination);
        return Math.toDegrees(Math.asin(Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle)));
    }

    /** Minutes the sundial runs ahead of the clock. */
    static double equationOfTime(double dayOfYear) {
        double b = 2 * Math.PI * (dayOfYear - 81) / 364;
        return 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
    }

    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    static final String[] MOON_PHASES = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon",
        "Waning Gibbous", "Last Quarter", "Waning Crescent"};

    /** Sunrise, sunset, the moon's phase, light and approximate rise and set for a place and date. */
    static Map<String, Object> astro(double lat, double lon, ZoneId zone, LocalDate date) {
        int dayOfYear = date.getDayOfYear();
        double declination = -23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.25);
        double phi = Math.toRadians(lat), delta = Math.toRadians(declination);
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(delta)) / (Math.cos(phi) * Math.cos(delta));
        // Solar noon in UTC minutes, then the zone's offset on that date.
        double noonUtc = 720 - 4 * lon - equationOfTime(dayOfYear);
        ZonedDateTime midnight = date.atStartOfDay(ZoneOffset.UTC);
        String sunrise, sunset;
        if (cosH < -1 || cosH > 1) {
            // Midnight sun (cosH < -1) or polar night: the service names neither time.
            sunrise = "No sunrise";
            sunset = "No sunset";
        } else {
            double halfDay = Math.toDegrees(Math.acos(cosH)) * 4;
            sunrise = midnight.plusSeconds((long) ((noonUtc - halfDay) * 60)).withZoneSameInstant(zone).format(CLOCK);
            sunset = midnight.plusSeconds((long) ((noonUtc + halfDay) * 60)).withZoneSameInstant(zone).format(CLOCK);
        }
        // The moon's age in days since a known new moon (2000-01-06 18:14 UTC), at local noon.
        double synodic = 29.530588853;
        double days = (date.atTime(12, 0).atZone(zone).toEpochSecond() - 947182440L) / 86400.0;
        double age = ((days % synodic) + synodic) % synodic;
        int illumination = (int) Math.round(50 * (1 - Math.cos(2 * Math.PI * age / synodic)));
        String phase = MOON_PHASES[(int) Math.floor((age / synodic) * 8 + 0.5) % 8];
        // The moon rises about 50 minutes later each day of its age: at sunrise when new.
        LocalDateTime moonrise = date.atTime(6, 0).plusMinutes((long) (age * 50.5));
        LocalDateTime moonset = moonrise.plusHours(12).plusMinutes(25);
        int nowMinutes = ZonedDateTime.now(zone).getHour() * 60 + ZonedDateTime.now(zone).getMinute();
        int riseMinutes = moonrise.getHour() * 60 + moonrise.getMinute(), setMinutes = moonset.getHour() * 60 + moonset.getMinute();
        boolean moonUp = riseMinutes < setMinutes ? nowMinutes >= riseMinutes && nowMinutes < setMinutes : nowMinutes >= riseMinutes || nowMinutes < setMinutes;
        return map("sunrise", sunrise, "sunset", sunset, "moonrise", moonrise.format(CLOCK), "moonset", moonset.format(CLOCK),
                "moon_phase", phase, "moon_illumination", illumination, "is_moon_up", moonUp ? 1 : 0);
    }

    /** The condition icons the answers name (//cdn.weatherapi.com/weather/64x64/day/113.png). */
    static Answer weatherIcon(List<String> rest) throws IOException {
        if (rest.size() != 4 || !rest.get(0).equals("weather") || !rest.get(3).matches("\\d+\\.png")) return notFound();
        int number = Integer.parseInt(rest.get(3).replace(".png", ""));
        for (int[] c : CONDITIONS) {
            if (c[1] == number) return new Answer(200, "image/png", image(String.join("/", rest), 64, 64, "png"));
        }
        return notFound();
    }

    // ---------------------------------------------------------------- geo-IP services

    static Answer geoIp(Request r, String host, List<String> rest) {
        // Each service's form for the caller's own address: ipapi.co/json/, ip-api.com/json,
        // geolocation-db.com/json/, ipinfo.io/json.
        if (!rest.equals(List.of("json"))) return notFound();
        // Only the caller's own address is looked up. The real services also take an address in
        // the path (ipapi.co/<ip>/json/, ip-api.com/json/<ip>, ipinfo.io/<ip>/json), and those
        // paths get a 404 here.
        String ip = r.clientIp();
        String[] p = placeOfIp(ip);
        String tz = p[6];
        switch (host) {
            case "ipapi.co":
                return json(200, map("ip", ip, "city", p[0], "region", p[1], "country", p[3], "country_name", p[2], "country_code", p[3],
                        "latitude", lat(p), "longitude", lon(p), "timezone", tz));
            case "ip-api.com":
                return json(200, map("status", "success", "country", p[2], "countryCode", p[3], "regionName", p[1], "city", p[0],
                        "lat", lat(p), "lon", lon(p), "timezone", tz, "query", ip));
            case "geolocation-db.com":
                return json(200, map("country_code", p[3], "country_name", p[2], "city", p[0], "state", p[1],
                        "latitude", lat(p), "longitude", lon(p), "IPv4", ip));
            default:
                return json(200, map("ip", ip, "city", p[0], "region", p[1], "country", p[3], "loc", lat(p) + "," + lon(p), "timezone", tz));
        }
    }

    // ---------------------------------------------------------------- news (news.google.com RSS, the news API)

    /** A country's name in English for its code, and the code for a name ("united states" -> US). */
    static String countryName(String code) {
        String name = new Locale("", code.toUpperCase(Locale.ROOT)).getDisplayCountry(Locale.ENGLISH);
        if (!name.isEmpty() && !name.equalsIgnoreCase(code)) return name;
        for (String[] p : places) if (p[3].equalsIgnoreCase(code)) return p[2];
        return null;
    }

    static String countryCode(String name) {
        String wanted = plain(name);
        for (String code : Locale.getISOCountries()) {
            if (plain(new Locale("", code).getDisplayCountry(Locale.ENGLISH)).equals(wanted)) return code;
        }
        for (String[] p : places) if (plain(p[2]).startsWith(wanted)) return p[3];
        return null;
    }

    /** The stories of a topic for a region (country code) or a place: the region's own first, then the general ones. */
    static List<String[]> stories(String topic, String region, String place) {
        List<String[]> own = new ArrayList<>(), general = new ArrayList<>();
        for (String[] row : news) {
            if (!row[0].equals(topic)) continue;
            String[] story = {row[2].replace("{place}", place), row[3].replace("{place}", place), topic + "|" + region + "|" + place + "|" + row[3]};
            if (row[1].equalsIgnoreCase(region)) own.add(story);
            else if (row[1].equals("*")) general.add(story);
        }
        own.addAll(general);
        return own;
    }

    /** When a story came out: within the last day, fixed for the story and the current hour. */
    static long publishedAt(String storyKey, int index) {
        long hour = System.currentTimeMillis() / 3600000L * 3600000L;
        return hour - (long) (index * 47 + noise("published", storyKey) * 40) * 60000L;
    }

    static Answer googleNews(Request r, List<String> rest) {
        if (rest.isEmpty() || !rest.get(0).equals("rss")) return notFound();
        String gl = r.q("gl") != null ? r.q("gl") : "US";
        String hl = r.q("hl") != null ? r.q("hl") : "en-US";
        String region = countryName(gl);
        if (region == null) return text(400, "text/html; charset=utf-8", "<html><body>Bad request: unknown region</body></html>");
        String topic, title, place;
        if (rest.size() == 1) {
            topic = "top";
            place = region;
            title = "Top stories";
        } else if (rest.size() == 3 && rest.get(1).equals("topics")) {
            topic = null;
            for (String[] t : newsTopics) if (t[0].equals(rest.get(2))) topic = t[1];
            if (topic == null) return notFound();
            place = region;
            title = Character.toUpperCase(topic.charAt(0)) + topic.substring(1);
        } else if (rest.size() == 5 && rest.get(1).equals("headlines") && rest.get(2).equals("section") && rest.get(3).equals("geo")) {
            topic = "local";
            place = rest.get(4).trim();
            if (place.isEmpty()) return notFound();
            title = place;
        } else {
            return notFound();
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<rss version=\"2.0\"><channel>");
        xml.append("<title>").append(xmlEscape(title + " - Google News")).append("</title>");
        xml.append("<link>https://news.google.com/?hl=").append(xmlEscape(hl)).append("&amp;gl=").append(xmlEscape(gl)).append("</link>");
        xml.append("<language>").append(xmlEscape(hl)).append("</language>");
        List<String[]> items = stories(topic, gl, place);
        DateTimeFormatter rfc = DateTimeFormatter.RFC_1123_DATE_TIME;
        for (int i = 0; i < items.size(); i++) {
            String[] s = items.get(i);
            String id = hex(sha256(s[2])).substring(0, 20);
            String link = "https://news.google.com/rss/articles/" + id + "?oc=5";
            xml.append("\n<item><title>").append(xmlEscape(s[1] + " - " + s[0])).append("</title>")
               .append("<link>").append(xmlEscape(link)).append("</link>")
               .append("<guid isPermaLink=\"false\">").append(id).append("</guid>")
               .append("<pubDate>").append(Instant.ofEpochMilli(publishedAt(s[2], i)).atZone(ZoneOffset.UTC).format(rfc)).append("</pubDate>")
               .append("<description>").append(xmlEscape(s[1])).append("</description>")
               .append("<source url=\"https://").append(s[0].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "")).append(".example\">")
               .append(xmlEscape(s[0])).append("</source></item>");
        }
        xml.append("\n</channel></rss>\n");
        return text(200, "application/xml; charset=utf-8", xml.toString());
    }

    static Answer newsApi(Request r, List<String> rest) throws IOException {
        if (rest.size() == 2 && rest.get(0).equals("images") && rest.get(1).endsWith(".png")) {
            String id = rest.get(1).replace(".png", "");
            for (String[] row : news) {
                if (hex(sha256(row[0] + "|" + row[3])).substring(0, 16).equals(id)) {
                    return new Answer(200, "image/png", cachedImage("news-api/" + id, 320, 180, "png"));
                }
            }
            return notFound();
        }
        if (!rest.equals(List.of("api", "news"))) return notFound();
        String category = r.q("category");
        String topic = category == null || category.isEmpty() ? "top" : category.toLowerCase(Locale.ROOT);
        if (!topic.equals("top") && !topic.equals("technology") && !topic.equals("sports") && !topic.equals("entertainment")) {
            return json(400, map("status", "error", "message", "Unknown category: " + category));
        }
        String country = r.q("country");
        String code = country == null || country.isEmpty() ? "US" : countryCode(country);
        if (code == null) return json(400, map("status", "error", "message", "Unknown country: " + country));
        String language = r.q("language") == null ? "english" : r.q("language");
        List<Object> articles = new ArrayList<>();
        List<String[]> items = stories(topic, code, countryName(code));
        for (int i = 0; i < items.size(); i++) {
            String[] s = items.get(i);
            String templateTitle = s[2].substring(s[2].lastIndexOf('|') + 1);
            String imageId = hex(sha256(topic + "|" + templateTitle)).substring(0, 16);
            String published = Instant.ofEpochMilli(publishedAt(s[2], i)).atZone(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            articles.add(map("title", s[1], "link", "https://" + s[0].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "") + ".example/"
                    + s[1].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"), "source", s[0],
                    // Every other story has a picture, as news feeds mix both.
                    "image", i % 2 == 0 ? r.base() + "news-api/images/" + imageId + ".png" : null, "pubDate", published));
        }
        return json(200, map("status", "ok", "country", code.toLowerCase(Locale.ROOT), "category", topic, "language", language,
                "totalResults", articles.size(), "articles", articles));
    }

    static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- search suggestions (duckduckgo.com/ac)

    static Answer duckDuckGo(Request r, List<String> rest) {
        if (!rest.equals(List.of("ac"))) return notFound();
        String q = r.q("q") == null ? "" : r.q("q").trim();
        List<String> found = new ArrayList<>();
        if (!q.isEmpty()) {
            String wanted = q.toLowerCase(Locale.ROOT);
            for (String s : suggestions) if (s.startsWith(wanted) && found.size() < 8) found.add(s);
            // Then the last word typed completed by a word of the phrases holding the words before it.
            String[] words = wanted.split("\\s+");
            String last = words[words.length - 1], before = wanted.substring(0, wanted.length() - last.length());
            for (String s : suggestions) {
                boolean related = true;
                for (int i = 0; i < words.length - 1; i++) related &= List.of(s.split(" ")).contains(words[i]);
                if (!related) continue;
                for (String word : s.split(" ")) {
                    String completed = before + word;
                    if (word.startsWith(last) && !word.equals(last) && !found.contains(completed) && found.size() < 8) found.add(completed);
                }
            }
            if (found.isEmpty()) found.add(wanted);
        }
        return json(200, List.of(q, found));
    }

    // ---------------------------------------------------------------- showcase, icon packs, categories

    static String showcaseId(String key) {
        return hex(sha256("showcase|" + key)).substring(0, 24);
    }

    static String colour(String key) {
        Color c = keyColour(key);
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    static Answer showcaseHost(Request r, List<String> rest) throws IOException {
        if (rest.equals(List.of("api", "v1", "showcase"))) {
            List<Object> items = new ArrayList<>();
            for (String[] s : showcase) {
                String id = showcaseId(s[0]), media = "https://showcase-host.example/media/" + id + "/";
                Map<String, Object> item = map("id", id, "title", s[1], "kind", s[2], "dominant", colour(id),
                        "thumb", map("url", media + "thumb.png", "width", 180, "height", 320),
                        "preview", map("url", media + "preview.png", "width", 540, "height", 960));
                if (!s[2].equals("static")) item.put("videoPreview", map("url", media + "clip.mp4"));
                items.add(item);
            }
            return json(200, map("items", items));
        }
        if (rest.size() == 3 && rest.get(0).equals("media")) {
            for (String[] s : showcase) {
                if (!showcaseId(s[0]).equals(rest.get(1))) continue;
                String key = "showcase/" + rest.get(1);
                switch (rest.get(2)) {
                    case "thumb.png": return new Answer(200, "image/png", cachedImage(key, 180, 320, "png"));
                    case "preview.png": return new Answer(200, "image/png", cachedImage(key, 540, 960, "png"));
                    case "clip.mp4": if (!s[2].equals("static")) return new Answer(200, "video/mp4", cachedClip(key));
                }
            }
        }
        return notFound();
    }

    static Answer iconsHost(Request r, List<String> rest) throws IOException {
        if (rest.equals(List.of("api", "icon-packs"))) {
            if (!"orbit".equals(r.q("app"))) return json(400, map("error", "unknown app"));
            List<Object> packs = new ArrayList<>();
            for (String[] p : iconPacks) {
                String media = r.base() + "icons-host.example/media/" + p[0] + "/";
                List<Object> icons = new ArrayList<>();
                for (String label : p[7].split(",")) icons.add(map("url", media + label.toLowerCase(Locale.ROOT) + ".png", "label", label));
                packs.add(map("package", p[0], "name", p[1], "tagline", p[2], "description", p[3], "accent", p[4],
                        "dark", Boolean.parseBoolean(p[5]), "featured", Boolean.parseBoolean(p[6]),
                        "banner", media + "banner.png", "logo", media + "logo.png", "icons", icons));
            }
            String body = toJson(map("packs", packs));
            String etag = "\"" + hex(sha256(body)).substring(0, 16) + "\"";
            Answer answer = etag.equals(r.header("If-None-Match")) ? new Answer(304, "application/json", new byte[0])
                    : text(200, "application/json; charset=utf-8", body);
            answer.headers.put("ETag", etag);
            return answer;
        }
        if (rest.size() == 3 && rest.get(0).equals("media")) {
            for (String[] p : iconPacks) {
                if (!p[0].equals(rest.get(1))) continue;
                String file = rest.get(2), key = "icons/" + p[0] + "/" + file;
                if (file.equals("banner.png")) return new Answer(200, "image/png", cachedImage(key, 640, 240, "png"));
                if (file.equals("logo.png")) return new Answer(200, "image/png", cachedImage(key, 128, 128, "png"));
                for (String label : p[7].split(",")) {
                    if (file.equals(label.toLowerCase(Locale.ROOT) + ".png")) return new Answer(200, "image/png", cachedImage(key, 96, 96, "png"));
                }
            }
        }
        return notFound();
    }

    static Answer categoriesHost(Request r, List<String> rest) {
        if (!rest.equals(List.of("api", "v1", "app-categories"))) return notFound();
        if (!"1".equals(r.q("v"))) return json(400, map("error", "unsupported catalogue version: " + r.q("v")));
        Map<String, Object> data = new LinkedHashMap<>();
        for (String[] c : categories) data.put(c[0], map("category", c[1]));
        return json(200, map("version", 1, "package_data", data));
    }

    // ---------------------------------------------------------------- the project's server (orbit.server.url)

    static String wallpaperPath(String[] w) {
        switch (w[0]) {
            case "live": return "uploads/live/" + w[1] + ".mp4";
            case "parallax": return "uploads/parallax/" + w[1] + "/original.jpg";
            default: return "uploads/wallpapers/" + w[1] + ".jpg";
        }
    }

    static String sizeText(int bytes) {
        return bytes >= 1024 * 1024 ? String.format(Locale.US, "%.1f MB", bytes / 1048576.0) : Math.max(1, bytes / 1024) + " KB";
    }

    /** A JSON body's "myval" key, which the catalogue requests send. */
    static boolean hasKey(Request r) {
        try {
            Object body = r.body.isBlank() ? null : parseJson(r.body);
            return body instanceof Map && ((Map<?, ?>) body).get("myval") instanceof String && !((String) ((Map<?, ?>) body).get("myval")).isBlank();
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Answer orbit(Request r, List<String> rest) throws Exception {
        String path = String.join("/", rest);
        if (path.equals("api/get") || path.equals("api/get/livewall")) {
            if (!hasKey(r)) return json(200, map("success", false, "msg", "Invalid request"));
            String kind = path.equals("api/get") ? "static" : "live";
            List<Object> list = new ArrayList<>();
            for (String[] w : wallpapers) {
                if (!w[0].equals(kind)) continue;
                String file = wallpaperPath(w);
                list.add(map("wall_path", file, "wall_category", w[3], "wall_thum", "uploads/thumbs/" + w[1] + ".jpg",
                        "wall_size", sizeText(asset(file).length), "wall_price", w[4], "downloads", downloads.get(w[1]).get()));
            }
            return json(200, map("success", true, "msg", list));
        }
        if (path.equals("api/parallax/list")) {
            List<Object> list = new ArrayList<>();
            for (String[] w : wallpapers) {
                if (!w[0].equals("parallax")) continue;
                list.add(map("_id", hex(sha256("parallax|" + w[1])).substring(0, 24), "title", w[2], "category", w[3],
                        "original_path", wallpaperPath(w), "depth_path", "uploads/parallax/" + w[1] + "/depth.png",
                        "thumbnail_path", "uploads/thumbs/" + w[1] + ".jpg", "wall_price", w[4], "downloads", downloads.get(w[1]).get()));
            }
            return json(200, map("success", true, "data", list));
        }
        if (path.equals("api/get/orbit_themes")) {
            if (!hasKey(r)) return json(200, map("success", false, "msg", "Invalid request"));
            List<Object> list = new ArrayList<>();
            for (String[] t : themes) list.add(theme(t));
            return json(200, map("success", true, "msg", list));
        }
        if (rest.size() == 5 && path.startsWith("api/get/orbit_themes/") && rest.get(4).equals("download")) {
            for (String[] t : themes) {
                if (t[0].equals(rest.get(3))) {
                    return json(200, map("success", true, "id", t[0], "download_count", downloads.get(t[0]).incrementAndGet()));
                }
            }
            return json(404, map("success", false, "msg", "Theme not found"));
        }
        if (path.equals("api/get/orbit_icons")) {
            return json(200, map("version", Math.floorMod(String.join(",", orbitIcons).hashCode(), 1000) + 1, "icons", orbitIcons));
        }
        if (rest.size() == 4 && path.startsWith("api/get/orbit_icons/") && rest.get(3).endsWith(".svg")) {
            String name = rest.get(3).substring(0, rest.get(3).length() - 4);
            return orbitIcons.contains(name) ? text(200, "image/svg+xml", svg(name)) : notFound();
        }
        if (rest.size() == 3 && path.startsWith("api/houseads/")) return houseAds(r, rest.get(2));
        if (rest.size() == 5 && path.startsWith("api/houseads/media/")) return houseAdMedia(rest.get(3), rest.get(4));
        if (path.startsWith("uploads/")) {
            byte[] bytes = asset(path);
            if (bytes == null) return notFound();
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".mp4") ? "video/mp4" : "application/zip";
            // A wallpaper's file being fetched is its download.
            for (String[] w : wallpapers) if (path.equals(wallpaperPath(w))) downloads.get(w[1]).incrementAndGet();
            return new Answer(200, type, bytes);
        }
        return notFound();
    }

    static Map<String, Object> theme(String[] t) {
        String wallpaper;
        switch (t[4]) {
            case "live": wallpaper = "uploads/themes/" + t[0] + "/wallpaper.mp4"; break;
            case "parallax": wallpaper = toJson(map("original", "uploads/themes/" + t[0] + "/original.jpg", "depth", "uploads/themes/" + t[0] + "/depth.png")); break;
            default: wallpaper = "uploads/themes/" + t[0] + "/wallpaper.jpg";
        }
        List<String> colours = List.of(t[5].split(","));
        return map("_id", t[0], "name", t[1], "category", t[2], "price", t[3], "status", "live",
                "thumb_path", "uploads/themes/" + t[0] + "/thumb.jpg", "zip_path", "uploads/themes/" + t[0] + "/theme.zip",
                "wallpaper_type", t[4], "wallpaper_src", wallpaper, "icons_pack", t[6], "color1", colours.get(0), "colors", colours,
                "screenshots", List.of("uploads/themes/" + t[0] + "/screen1.jpg", "uploads/themes/" + t[0] + "/screen2.jpg"),
                "download_count", downloads.get(t[0]).get(), "test_mode", false);
    }

    /** The file at a server path when the catalogue names it (made on first use), else null. */
    static byte[] asset(String path) throws IOException {
        byte[] known = generated.get(path);
        if (known != null) return known;
        String[] parts = path.split("/");
        byte[] made = null;
        if (parts.length == 3 && parts[1].equals("wallpapers") && parts[2].endsWith(".jpg") && hasWallpaper("static", strip(parts[2]))) {
            made = image(path, 1080, 1920, "jpg");
        } else if (parts.length == 3 && parts[1].equals("thumbs") && parts[2].endsWith(".jpg") && hasWallpaper(null, strip(parts[2]))) {
            made = image("uploads/" + strip(parts[2]), 270, 480, "jpg");
        } else if (parts.length == 3 && parts[1].equals("live") && parts[2].endsWith(".mp4") && hasWallpaper("live", strip(parts[2]))) {
            made = clip(path);
        } else if (parts.length == 4 && parts[1].equals("parallax") && hasWallpaper("parallax", parts[2])) {
            if (parts[3].equals("original.jpg")) made = image("uploads/" + parts[2], 1080, 1920, "jpg");
            else if (parts[3].equals("depth.png")) made = depthImage(1080, 1920);
        } else if (parts.length == 4 && parts[1].equals("themes")) {
            String[] theme = null;
            for (String[] t : themes) if (t[0].equals(parts[2])) theme = t;
            if (theme != null) {
                // The theme's pictures are in its first colour.
                String file = parts[3], key = "theme/" + theme[0];
                Color colour = Color.decode(theme[5].split(",")[0]);
                if (file.equals("thumb.jpg")) made = image(key, 360, 640, "jpg", colour);
                else if (file.matches("screen[12]\\.jpg")) made = image(key + "/" + file, 540, 960, "jpg", colour);
                else if (file.equals("theme.zip")) made = themeZip(theme);
                else if (file.equals("wallpaper.jpg") && theme[4].equals("static")) made = image(key, 1080, 1920, "jpg", colour);
                else if (file.equals("wallpaper.mp4") && theme[4].equals("live")) made = clip(key);
                else if (file.equals("original.jpg") && theme[4].equals("parallax")) made = image(key, 1080, 1920, "jpg", colour);
                else if (file.equals("depth.png") && theme[4].equals("parallax")) made = depthImage(1080, 1920);
            }
        }
        if (made != null) generated.put(path, made);
        return made;
    }

    static String strip(String file) {
        return file.substring(0, file.lastIndexOf('.'));
    }

    static boolean hasWallpaper(String kind, String id) {
        for (String[] w : wallpapers) if (w[1].equals(id) && (kind == null || w[0].equals(kind))) return true;
        return false;
    }

    /** A theme package as the theme installer reads it: huds/wallpaper_panorama.png and huds/icon_plate.png. */
    static byte[] themeZip(String[] theme) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(theme[0] + "/huds/wallpaper_panorama.png"));
            zip.write(image("theme/" + theme[0], 2160, 1920, "png", Color.decode(theme[5].split(",")[0])));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(theme[0] + "/huds/icon_plate.png"));
            zip.write(plate(theme[5].split(",")[1], 128));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static Answer houseAds(Request r, String call) {
        String key = r.header("x-houseads-key");
        if (call.equals("ads") && r.method.equals("GET")) {
            if (key == null || key.isBlank()) return json(200, map("success", false, "message", "Missing app key", "data", null));
            String appId = r.q("app_id");
            List<Object> list = new ArrayList<>();
            for (String[] a : ads) {
                if (a[1].equals(appId)) continue;
                String media = r.base() + "orbit/api/houseads/media/" + a[0] + "/";
                list.add(map("id", a[0], "appKey", hex(sha256("ad|" + a[1])).substring(0, 12), "packageName", a[1], "title", a[2],
                        "oneLiner", a[3], "iconUrl", media + "icon.png", "screenshotUrls", List.of(media + "screen1.png", media + "screen2.png"),
                        "backgroundColor", a[4], "ctaText", a[5], "playStoreUrl", "https://play.google.com/store/apps/details?id=" + a[1],
                        "priority", Integer.parseInt(a[6]), "showPreview", Boolean.parseBoolean(a[7])));
            }
            return json(200, map("success", true, "message", "ok", "data", map("ads", list, "serverTs", System.currentTimeMillis())));
        }
        if (call.equals("events") && r.method.equals("POST")) {
            if (key == null || key.isBlank()) return json(401, map("success", false, "message", "Missing app key"));
            Object body;
            try {
                body = parseJson(r.body);
            } catch (RuntimeException e) {
                return json(400, map("success", false, "message", "Malformed JSON"));
            }
            Object events = body instanceof Map ? ((Map<?, ?>) body).get("events") : null;
            if (!(events instanceof List)) return json(400, map("success", false, "message", "events missing"));
            int accepted = 0;
            for (Object e : (List<?>) events) if (e instanceof Map && ((Map<?, ?>) e).get("event_type") instanceof String) accepted++;
            return json(200, map("success", true, "message", "ok", "accepted", accepted));
        }
        return notFound();
    }

    /** The ads' pictures, under orbit/api/houseads/media/<ad id>/: icon.png, screen1.png, screen2.png. */
    static Answer houseAdMedia(String id, String file) throws IOException {
        for (String[] a : ads) {
            if (!a[0].equals(id)) continue;
            if (file.equals("icon.png")) return new Answer(200, "image/png", cachedImage("ad/" + id, 128, 128, "png"));
            if (file.matches("screen[12]\\.png")) return new Answer(200, "image/png", cachedImage("ad/" + id + "/" + file, 360, 640, "png"));
        }
        return notFound();
    }

    // ---------------------------------------------------------------- Cloud Functions (the voice assistant)

    static Answer functionError(int status, String code, String message) {
        return json(status, map("error", map("status", code, "message", message)));
    }

    static Answer functions(Request r, List<String> rest) {
        if (rest.size() != 1) return functionError(404, "NOT_FOUND", "Function not found");
        if (!r.method.equals("POST")) return functionError(400, "INVALID_ARGUMENT", "Request has invalid method. " + r.method);
        if (!rest.get(0).equals("assistant")) return functionError(404, "NOT_FOUND", "Function " + rest.get(0) + " not found");
        Object body;
        try {
            body = parseJson(r.body);
        } catch (RuntimeException e) {
            return functionError(400, "INVALID_ARGUMENT", "Request body is not valid JSON");
        }
        Object data = body instanceof Map ? ((Map<?, ?>) body).get("data") : null;
        if (!(data instanceof Map)) return functionError(400, "INVALID_ARGUMENT", "Request body is missing data.");
        Object prompt = ((Map<?, ?>) data).get("prompt");
        if (!(prompt instanceof String) || ((String) prompt).isBlank()) return functionError(400, "INVALID_ARGUMENT", "The prompt is empty.");
        Object tier = ((Map<?, ?>) data).get("tier");
        if (tier != null && !"free".equals(tier) && !"prime".equals(tier)) return functionError(400, "INVALID_ARGUMENT", "Unknown tier: " + tier);
        return json(200, map("result", assistantReply((String) prompt)));
    }

    static final Pattern PLAY = Pattern.compile("(?i)(?:play|put on|listen to)\\s+(.+?)(?:\\s+on\\s+(spotify|youtube music|youtube))?");
    static final Pattern WEATHER = Pattern.compile("(?i)(?:what(?:'s| is) the )?(?:weather|forecast|temperature)(?:\\s+(?:like\\s+)?(?:today\\s+)?(?:in|for|at)\\s+(.+?))?(?:\\s+today)?|(?:is it|will it) (?:rain|snow|be (?:hot|cold|sunny))(?:\\s+(?:today|tomorrow))?(?:\\s+in\\s+(.+?))?(?:\\s+(?:today|tomorrow))?");
    static final Pattern OPEN = Pattern.compile("(?i)(?:open|launch|start)\\s+(?:the\\s+)?(.+?)(?:\\s+app)?");
    static final Pattern TIME_IN = Pattern.compile("(?i)(?:what(?:'s| is)? (?:the )?)?time(?: is it)? in\\s+(.+)");
    static final Pattern ARITHMETIC = Pattern.compile("(?i)(?:what(?:'s| is)\\s+|calculate\\s+)?(-?\\d+(?:\\.\\d+)?)\\s*(\\+|plus|-|minus|\\*|x|times|multiplied by|/|divided by)\\s*(-?\\d+(?:\\.\\d+)?)");

    /**
     * The assistant's answer to a prompt, in the forms the app reads: an action as the JSON text
     * {"type":"action","command":...,"speech":...} with the command's own keys, anything else as
     * plain text. A small rule table; no language model.
     */
    static String assistantReply(String prompt) {
        String p = prompt.trim().replaceAll("(?i)^(?:hey|ok|okay)\\s+orbit[,!]?\\s*", "")
                .replaceAll("(?i)^(?:please|can you|could you)\\s+", "").replaceAll("[?.!]+$", "").replaceAll("(?i)\\s+please$", "").trim();
        Matcher m;
        if ((m = PLAY.matcher(p)).matches()) {
            String platform = m.group(2) == null ? "" : m.group(2).equalsIgnoreCase("spotify") ? "spotify" : "youtube_music";
            return toJson(map("type", "action", "command", "PLAY_MUSIC", "query", m.group(1), "platform", platform,
                    "speech", "Playing " + m.group(1) + (platform.isEmpty() ? "" : platform.equals("spotify") ? " on Spotify" : " on YouTube Music") + "."));
        }
        if ((m = TIME_IN.matcher(p)).matches()) {
            String where = m.group(1).trim();
            for (String[] place : places) {
                if (plain(place[0]).equals(plain(where)) || plain(place[2]).equals(plain(where))) {
                    ZonedDateTime now = ZonedDateTime.now(ZoneId.of(place[6]));
                    return "It's " + now.format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)) + " on "
                            + now.format(DateTimeFormatter.ofPattern("EEEE", Locale.US)) + " in " + place[0] + ".";
                }
            }
            return "I don't know the time in " + where + ".";
        }
        if ((m = WEATHER.matcher(p)).matches()) {
            String location = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : "";
            return toJson(map("type", "action", "command", "GET_WEATHER", "location", location,
                    "speech", location.isEmpty() ? "Here's the weather where you are." : "Here's the weather in " + title(location) + "."));
        }
        if (p.matches("(?i)(?:open |show )?(?:the )?(?:launcher |phone )?settings")) {
            return toJson(map("type", "action", "command", "SETTINGS", "speech", "Opening settings."));
        }
        if ((m = OPEN.matcher(p)).matches()) {
            return toJson(map("type", "action", "command", "OPEN_APP", "package", m.group(1), "speech", "Opening " + title(m.group(1)) + "."));
        }
        if ((m = ARITHMETIC.matcher(p)).matches()) {
            double a = Double.parseDouble(m.group(1)), b = Double.parseDouble(m.group(3));
            String op = m.group(2);
            double value;
            String word;
            switch (op) {
                case "+": case "plus": value = a + b; word = "plus"; break;
                case "-": case "minus": value = a - b; word = "minus"; break;
                case "/": case "divided by":
                    if (b == 0) return "You can't divide " + number(a) + " by zero.";
                    value = a / b; word = "divided by"; break;
                default: value = a * b; word = "times";
            }
            return number(a) + " " + word + " " + number(b) + " is " + number(value) + ".";
        }
        if (p.matches("(?i)(?:what(?:'s| is) )?(?:the )?(?:date|day)(?: is it)?(?: today)?|what day is (?:it|today)(?: today)?|today's date")) {
            return "Today is " + LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.US)) + ".";
        }
        return "I can't help with \"" + prompt.trim() + "\" yet. Try asking me to play music, open an app or show the weather.";
    }

    static String title(String s) {
        StringBuilder sb = new StringBuilder();
        for (String word : s.split(" ")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    static String number(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) return String.valueOf((long) v);
        return String.valueOf(Math.round(v * 1000) / 1000.0);
    }

    // ---------------------------------------------------------------- generated images, icons and clips

    static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The colour of a key: its hue from the key's hash, mid saturation and brightness. */
    static Color keyColour(String key) {
        byte[] h = sha256(key);
        return Color.getHSBColor((h[0] & 0xff) / 256f, 0.45f + (h[1] & 0x3f) / 256f, 0.45f + (h[2] & 0x3f) / 256f);
    }

    static byte[] cachedImage(String key, int width, int height, String format) throws IOException {
        String cacheKey = key + "@" + width + "x" + height + "." + format;
        byte[] known = generated.get(cacheKey);
        if (known == null) {
            known = image(key, width, height, format);
            generated.put(cacheKey, known);
        }
        return known;
    }

    /** A picture of one solid colour with one lighter shape (circle, square or triangle), both from the key. */
    static byte[] image(String key, int width, int height, String format) throws IOException {
        return image(key, width, height, format, keyColour(key));
    }

    static byte[] image(String key, int width, int height, String format, Color base) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(base);
        g.fillRect(0, 0, width, height);
        g.setColor(base.brighter().brighter());
        int size = Math.min(width, height) / 2, x = (width - size) / 2, y = (height - size) / 2;
        switch (Math.floorMod(key.hashCode(), 3)) {
            case 0: g.fillOval(x, y, size, size); break;
            case 1: g.fillRect(x, y, size, size); break;
            default: g.fillPolygon(new Polygon(new int[] {x, x + size / 2, x + size}, new int[] {y + size, y, y + size}, 3));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A parallax depth map: near (white) at the bottom, far (black) at the top. */
    static byte[] depthImage(int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.BLACK, 0, height, Color.WHITE));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A square icon plate: a rounded square of the colour on a clear ground. */
    static byte[] plate(String colour, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.decode(colour));
        g.fillRoundRect(0, 0, size, size, size / 3, size / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A line icon for a package on the 48-unit view box the icon renderer expects: one outline shape picked by the name, with a mark inside. */
    static String svg(String name) {
        int kind = Math.floorMod(name.hashCode(), 4);
        String shape;
        switch (kind) {
            case 0: shape = "<circle cx=\"24\" cy=\"24\" r=\"18\"/>"; break;
            case 1: shape = "<rect x=\"6\" y=\"6\" width=\"36\" height=\"36\" rx=\"8\"/>"; break;
            case 2: shape = "<path d=\"M24 6 L42 40 L6 40 Z\"/>"; break;
            default: shape = "<path d=\"M24 5 L41 14.5 L41 33.5 L24 43 L7 33.5 L7 14.5 Z\"/>";
        }
        int angle = Math.floorMod(name.hashCode() / 4, 180);
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 48 48\" width=\"48\" height=\"48\" fill=\"none\" stroke=\"#000000\""
                + " stroke-width=\"3\" stroke-linecap=\"round\" stroke-linejoin=\"round\">" + shape
                + "<line x1=\"16\" y1=\"24\" x2=\"32\" y2=\"24\" transform=\"rotate(" + angle + " 24 24)\"/></svg>\n";
    }

    static byte[] cachedClip(String key) {
        return generated.computeIfAbsent(key + ".mp4", k -> clip(key));
    }

    // A clip is H.264 (baseline, every frame an IDR picture of I_PCM macroblocks, so no encoder is
    // needed) in an MP4 file: a square of the key's colour moving across its ground.
    static final int CLIP_WIDTH = 96, CLIP_HEIGHT = 160, CLIP_FRAMES = 24, CLIP_FPS = 12;

    static byte[] clip(String key) {
        Color ground = keyColour(key), mark = ground.brighter().brighter();
        byte[] sps = nal(0x67, spsBits());
        byte[] pps = nal(0x68, ppsBits());
        List<byte[]> frames = new ArrayList<>();
        for (int f = 0; f < CLIP_FRAMES; f++) {
            BufferedImage img = new BufferedImage(CLIP_WIDTH, CLIP_HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(ground);
            g.fillRect(0, 0, CLIP_WIDTH, CLIP_HEIGHT);
            g.setColor(mark);
            int size = CLIP_WIDTH / 3, x = (int) ((CLIP_WIDTH - size) * (0.5 + 0.5 * Math.sin(2 * Math.PI * f / CLIP_FRAMES)));
            g.fillRect(x, (CLIP_HEIGHT - size) / 2, size, size);
            g.dispose();
            byte[] slice = nal(0x65, sliceBits(img, f));
            byte[] sample = new byte[4 + slice.length];
            int n = slice.length;
            sample[0] = (byte) (n >>> 24);
            sample[1] = (byte) (n >>> 16);
            sample[2] = (byte) (n >>> 8);
            sample[3] = (byte) n;
            System.arraycopy(slice, 0, sample, 4, n);
            frames.add(sample);
        }
        return mp4(sps, pps, frames);
    }

    /** Writes bits most significant first, with H.264's exp-Golomb codes. */
    static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current, count;

        void bit(int b) {
            current = (current << 1) | (b & 1);
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
        }

        void bits(int n, int value) {
            for (int i = n - 1; i >= 0; i--) bit(value >>> i);
        }

        void ue(int value) {
            int v = value + 1, length = 32 - Integer.numberOfLeadingZeros(v);
            bits(length - 1, 0);
            bits(length, v);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) bit(0);
        }

        /** rbsp_trailing_bits: a one, then zeros to the byte boundary. */
        byte[] trailing() {
            bit(1);
            align();
            return out.toByteArray();
        }
    }

    static byte[] spsBits() {
        Bits b = new Bits();
        b.bits(8, 66);              // profile_idc: baseline
        b.bits(8, 0xC0);            // constraint_set0 and set1
        b.bits(8, 30);              // level_idc 3.0
        b.ue(0);                    // seq_parameter_set_id
        b.ue(0);                    // log2_max_frame_num_minus4
        b.ue(2);                    // pic_order_cnt_type
        b.ue(1);                    // max_num_ref_frames
        b.bit(0);                   // gaps_in_frame_num_value_allowed_flag
        b.ue(CLIP_WIDTH / 16 - 1);  // pic_width_in_mbs_minus1
        b.ue(CLIP_HEIGHT / 16 - 1); // pic_height_in_map_units_minus1
        b.bit(1);                   // frame_mbs_only_flag
        b.bit(1);                   // direct_8x8_inference_flag
        b.bit(0);                   // frame_cropping_flag
        b.bit(0);                   // vui_parameters_present_flag
        return b.trailing();
    }

    static byte[] ppsBits() {
        Bits b = new Bits();
        b.ue(0);      // pic_parameter_set_id
        b.ue(0);      // seq_parameter_set_id
        b.bit(0);     // entropy_coding_mode_flag: CAVLC
        b.bit(0);     // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);      // num_slice_groups_minus1
        b.ue(0);      // num_ref_idx_l0_default_active_minus1
        b.ue(0);      // num_ref_idx_l1_default_active_minus1
        b.bit(0);     // weighted_pred_flag
        b.bits(2, 0); // weighted_bipred_idc
        b.se(0);      // pic_init_qp_minus26
        b.se(0);      // pic_init_qs_minus26
        b.se(0);      // chroma_qp_index_offset
        b.bit(0);     // deblocking_filter_control_present_flag
        b.bit(0);     // constrained_intra_pred_flag
        b.bit(0);     // redundant_pic_cnt_present_flag
        return b.trailing();
    }

    /** One IDR slice holding the whole picture, every macroblock I_PCM (raw 4:2:0 samples). */
    static byte[] sliceBits(BufferedImage img, int frame) {
        Bits b = new Bits();
        b.ue(0);          // first_mb_in_slice
        b.ue(7);          // slice_type: I (all slices of the picture)
        b.ue(0);          // pic_parameter_set_id
        b.bits(4, 0);     // frame_num (0 in an IDR picture)
        b.ue(frame % 2);  // idr_pic_id: differs between neighbouring IDR pictures
        b.bit(0);         // no_output_of_prior_pics_flag
        b.bit(0);         // long_term_reference_flag
        b.se(0);          // slice_qp_delta
        for (int my = 0; my < CLIP_HEIGHT / 16; my++) {
            for (int mx = 0; mx < CLIP_WIDTH / 16; mx++) {
                b.ue(25); // mb_type I_PCM
                b.align(); // pcm_alignment_zero_bits
                int[][] cb = new int[8][8], cr = new int[8][8];
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        int rgb = img.getRGB(mx * 16 + x, my * 16 + y);
                        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, bl = rgb & 0xff;
                        b.bits(8, clampSample(16 + (65.738 * r + 129.057 * g + 25.064 * bl) / 256));
                        cb[y / 2][x / 2] += clampSample(128 + (-37.945 * r - 74.494 * g + 112.439 * bl) / 256);
                        cr[y / 2][x / 2] += clampSample(128 + (112.439 * r - 94.154 * g - 18.285 * bl) / 256);
                    }
                }
                for (int[] row : cb) for (int v : row) b.bits(8, v / 4);
                for (int[] row : cr) for (int v : row) b.bits(8, v / 4);
            }
        }
        return b.trailing();
    }

    static int clampSample(double v) {
        return (int) Math.max(1, Math.min(254, Math.round(v)));
    }

    /** A NAL unit: its header byte, then the payload with emulation prevention bytes. */
    static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            if (zeros >= 2 && (value & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** An MP4 box: size, type, content. */
    static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) content.writeBytes(part);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ints(8 + content.size()));
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            out[i * 4] = (byte) (values[i] >>> 24);
            out[i * 4 + 1] = (byte) (values[i] >>> 16);
            out[i * 4 + 2] = (byte) (values[i] >>> 8);
            out[i * 4 + 3] = (byte) values[i];
        }
        return out;
    }

    static byte[] shorts(int... values) {
        byte[] out = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            out[i * 2] = (byte) (values[i] >>> 8);
            out[i * 2 + 1] = (byte) values[i];
        }
        return out;
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    static final int[] MATRIX = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};

    static byte[] mp4(byte[] sps, byte[] pps, List<byte[]> samples) {
        int durationMs = CLIP_FRAMES * 1000 / CLIP_FPS;
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200), "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, durationMs, 0x00010000), shorts(0x0100, 0), ints(0, 0), ints(MATRIX), ints(0, 0, 0, 0, 0, 0), ints(2));
        byte[] tkhd = box("tkhd", ints(0x00000003, 0, 0, 1, 0, durationMs, 0, 0), shorts(0, 0, 0, 0), ints(MATRIX), ints(CLIP_WIDTH << 16, CLIP_HEIGHT << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, CLIP_FPS, CLIP_FRAMES), shorts(0x55C4, 0));
        byte[] hdlr = box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), "VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        byte[] vmhd = box("vmhd", ints(0x00000001), shorts(0, 0, 0, 0));
        byte[] dinf = box("dinf", box("dref", ints(0, 1), box("url ", ints(0x00000001))));
        byte[] avcC = box("avcC", bytes(1, 66, 0xC0, 30, 0xFF, 0xE1), shorts(sps.length), sps, bytes(1), shorts(pps.length), pps);
        byte[] compressor = new byte[32];
        byte[] avc1 = box("avc1", new byte[6], shorts(1), shorts(0, 0), ints(0, 0, 0), shorts(CLIP_WIDTH, CLIP_HEIGHT),
                ints(0x00480000, 0x00480000, 0), shorts(1), compressor, shorts(0x0018, 0xFFFF), avcC);
        byte[] stsd = box("stsd", ints(0, 1), avc1);
        byte[] stts = box("stts", ints(0, 1, CLIP_FRAMES, 1));
        byte[] stsc = box("stsc", ints(0, 1, 1, CLIP_FRAMES, 1));
        int[] sizes = new int[samples.size() + 3];
        sizes[0] = 0;
        sizes[1] = 0;
        sizes[2] = samples.size();
        int total = 0;
        for (int i = 0; i < samples.size(); i++) {
            sizes[i + 3] = samples.get(i).length;
            total += samples.get(i).length;
        }
        byte[] stsz = box("stsz", ints(sizes));
        // The chunk offset depends on the moov box's size, which the offset's value doesn't change.
        byte[] moovWithoutOffset = moov(mvhd, tkhd, mdhd, hdlr, vmhd, dinf, stsd, stts, stsc, stsz, 0);
        int offset = ftyp.length + moovWithoutOffset.length + 8;
        byte[] moov = moov(mvhd, tkhd, mdhd, hdlr, vmhd, dinf, stsd, stts, stsc, stsz, offset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov);
        out.writeBytes(ints(8 + total));
        out.writeBytes("mdat".getBytes(StandardCharsets.US_ASCII));
        for (byte[] sample : samples) out.writeBytes(sample);
        return out.toByteArray();
    }

    static byte[] moov(byte[] mvhd, byte[] tkhd, byte[] mdhd, byte[] hdlr, byte[] vmhd, byte[] dinf, byte[] stsd, byte[] stts,
                       byte[] stsc, byte[] stsz, int offset) {
        byte[] stco = box("stco", ints(0, 1, offset));
        byte[] stbl = box("stbl", stsd, stts, stsc, stsz, stco);
        byte[] minf = box("minf", vmhd, dinf, stbl);
        byte[] mdia = box("mdia", mdhd, hdlr, minf);
        return box("moov", mvhd, box("trak", tkhd, mdia));
    }

    // ---------------------------------------------------------------- JSON

    /** A map keeping the order of its keys, from key, value pairs. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            sb.append(value);
        }
    }

    /** Reads JSON text into maps, lists, strings, doubles, booleans and nulls. */
    static Object parseJson(String text) {
        int[] at = {0};
        Object value = parseValue(text, at);
        skipSpace(text, at);
        if (at[0] != text.length()) throw new IllegalArgumentException("Trailing text at " + at[0]);
        return value;
    }

    static void skipSpace(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
    }

    static Object parseValue(String s, int[] at) {
        skipSpace(s, at);
        if (at[0] >= s.length()) throw new IllegalArgumentException("Unexpected end");
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            at[0]++;
            skipSpace(s, at);
            if (s.charAt(at[0]) == '}') {
                at[0]++;
                return m;
            }
            while (true) {
                skipSpace(s, at);
                Object key = parseValue(s, at);
                if (!(key instanceof String)) throw new IllegalArgumentException("Key expected at " + at[0]);
                skipSpace(s, at);
                if (s.charAt(at[0]++) != ':') throw new IllegalArgumentException("':' expected at " + at[0]);
                m.put((String) key, parseValue(s, at));
                skipSpace(s, at);
                char next = s.charAt(at[0]++);
                if (next == '}') return m;
                if (next != ',') throw new IllegalArgumentException("',' expected at " + at[0]);
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            at[0]++;
            skipSpace(s, at);
            if (s.charAt(at[0]) == ']') {
                at[0]++;
                return list;
            }
            while (true) {
                list.add(parseValue(s, at));
                skipSpace(s, at);
                char next = s.charAt(at[0]++);
                if (next == ']') return list;
                if (next != ',') throw new IllegalArgumentException("',' expected at " + at[0]);
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            at[0]++;
            while (true) {
                char ch = s.charAt(at[0]++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') {
                    sb.append(ch);
                    continue;
                }
                char esc = s.charAt(at[0]++);
                switch (esc) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                    default: sb.append(esc);
                }
            }
        }
        if (s.startsWith("true", at[0])) {
            at[0] += 4;
            return Boolean.TRUE;
        }
        if (s.startsWith("false", at[0])) {
            at[0] += 5;
            return Boolean.FALSE;
        }
        if (s.startsWith("null", at[0])) {
            at[0] += 4;
            return null;
        }
        int start = at[0];
        while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) at[0]++;
        if (start == at[0]) throw new IllegalArgumentException("Unexpected '" + c + "' at " + start);
        return Double.parseDouble(s.substring(start, at[0]));
    }
}
