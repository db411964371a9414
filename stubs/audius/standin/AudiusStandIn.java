// Stand-in for the Audius API (https://api.audius.co): the real service can't be reached here.
// Every answer is computed from one data file of users, tracks and playlists; audio and artwork are made here.
package audius.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on 127.0.0.1. {@code GET /} answers {@code {"data":["<its own base URL>"]}};
 * under /v1: tracks/trending (by play count), tracks/search?query= and playlists/search?query=
 * (case-insensitive substring of the title or name), users/{id}/tracks, playlists/{id}/tracks and
 * tracks/{id}/stream (a WAV tone as long as the track). Lists are {@code {"data":[...]}}.
 * Run: {@code java -cp target/classes audius.standin.AudiusStandIn [port [data file]]}.
 */
public class AudiusStandIn {
    public static final String DATA_FILE = "stubs/audius/standin/audius-data.json";
    private static final Pattern ITEM = Pattern.compile("/v1/(users|playlists|tracks)/([^/]+)/(tracks|stream)");
    private static final Pattern ART = Pattern.compile("/art/([^/]+)\\.png");

    private final HttpServer server;
    private final List<Map<String, Object>> users;
    private final List<Map<String, Object>> tracks;
    private final List<Map<String, Object>> playlists;

    /** Starts serving the data file on 127.0.0.1; port 0 takes a free one. */
    @SuppressWarnings("unchecked")
    public AudiusStandIn(int port, String dataFile) throws IOException {
        Map<String, Object> data = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value();
        users = (List<Map<String, Object>>) data.get("users");
        tracks = (List<Map<String, Object>>) data.get("tracks");
        playlists = (List<Map<String, Object>>) data.get("playlists");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AudiusStandIn standIn = new AudiusStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8085, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Audius stand-in at " + standIn.url() + " (start the app with -Daudius.api.url=" + standIn.url() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String query = param(uri.getRawQuery(), "query").toLowerCase(Locale.ROOT);
        Matcher item = ITEM.matcher(path);
        Matcher art = ART.matcher(path);
        List<Object> out = new ArrayList<>();
        if (path.equals("/")) {
            // Unlike the real root endpoint, which lists the service's discovery node hosts for
            // the client to choose from, this answers with only its own base URL, so every later
            // request comes back to this server.
            out.add(url());
        } else if (path.equals("/v1/tracks/trending")) {
            List<Map<String, Object>> sorted = new ArrayList<>(tracks);
            // Orders by all-time play_count, highest first; the real trending list is ranked by
            // the service's own trending score over a time window, so the two orders can differ.
            sorted.sort((a, b) -> Long.compare((Long) b.get("play_count"), (Long) a.get("play_count")));
            for (Map<String, Object> t : sorted) out.add(track(t));
        } else if (path.equals("/v1/tracks/search")) {
            for (Map<String, Object> t : tracks) {
                // Matching is a plain case-insensitive substring of the title, with no ranking or
                // fuzzy matching as the real search has; an empty or absent query matches every
                // track.
                if (((String) t.get("title")).toLowerCase(Locale.ROOT).contains(query)) out.add(track(t));
            }
        } else if (path.equals("/v1/playlists/search")) {
            for (Map<String, Object> p : playlists) {
                if (((String) p.get("playlist_name")).toLowerCase(Locale.ROOT).contains(query)) out.add(playlist(p));
            }
        } else if (item.matches() && (item.group(1) + item.group(3)).equals("userstracks") && find(users, item.group(2)) != null) {
            for (Map<String, Object> t : tracks) {
                if (t.get("user_id").equals(item.group(2))) out.add(track(t));
            }
        } else if (item.matches() && (item.group(1) + item.group(3)).equals("playliststracks") && find(playlists, item.group(2)) != null) {
            for (Object id : (List<?>) find(playlists, item.group(2)).get("tracks")) out.add(track(find(tracks, (String) id)));
        } else if (item.matches() && (item.group(1) + item.group(3)).equals("tracksstream") && find(tracks, item.group(2)) != null) {
            // The real stream endpoint serves the audio that was uploaded; this sends a generated
            // tone whose length follows the track's duration and whose pitch rises with the
            // track's position in the data file, for example 220 Hz for the first and 275 Hz for
            // the second.
            send(exchange, 200, "audio/wav", wav(tracks.indexOf(find(tracks, item.group(2))), (Long) find(tracks, item.group(2)).get("duration")));
            return;
        } else if (art.matches()) {
            send(exchange, 200, "image/png", png(art.group(1)));
            return;
        } else {
            send(exchange, 404, "application/json", "{\"error\":\"no such resource\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", Json.write(map("data", out)).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> track(Map<String, Object> t) {
        Map<String, Object> u = find(users, (String) t.get("user_id"));
        long trackCount = 0;
        for (Map<String, Object> other : tracks) {
            if (other.get("user_id").equals(u.get("id"))) trackCount++;
        }
        Map<String, Object> user = map("id", u.get("id"), "name", u.get("name"), "bio", u.get("bio"), "location", u.get("location"),
                "album_count", u.get("album_count"), "track_count", trackCount,
                "profile_picture", map("480x480", artUrl(u)), "cover_photo", map("640x", artUrl(u)));
        return map("id", t.get("id"), "title", t.get("title"), "duration", t.get("duration"), "play_count", t.get("play_count"),
                "artwork", map("150x150", artUrl(t)), "user", user);
    }

    private Map<String, Object> playlist(Map<String, Object> p) {
        return map("id", p.get("id"), "playlist_name", p.get("playlist_name"), "description", p.get("description"),
                "artwork", map("150x150", artUrl(p), "480x480", artUrl(p)));
    }

    /**
     * Every artwork and picture size key (150x150, 480x480, 640x) points at this one URL, which
     * always serves a 150x150 single-colour PNG, while the real service serves an image of the
     * size each key names.
     */
    private String artUrl(Map<String, Object> thing) {
        return url() + "/art/" + thing.get("id") + ".png";
    }

    /** A WAV file: 8 kHz, 8-bit mono, a sine tone whose pitch depends on the track's place in the data. */
    private static byte[] wav(int index, long seconds) {
        int rate = 8000;
        int samples = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        double hz = 220 + 55 * index;
        for (int i = 0; i < samples; i++) b.put((byte) (128 + 96 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** A 150x150 PNG in one colour taken from the id. */
    private static byte[] png(String id) throws IOException {
        BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(id.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 150, 150);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String param(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) {
            if (m.get("id").equals(id)) return m;
        }
        return null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Just enough JSON for the data file (objects, arrays, strings, whole numbers, true/false/null) and the answers. */
    static final class Json {
        private final String s;
        private int at;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = skip();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                at++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    at++;
                    m.put(key, value());
                    if (skip() == ',') at++;
                }
                at++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                at++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') at++;
                }
                at++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (at++; s.charAt(at) != '"'; at++) {
                    char d = s.charAt(at);
                    if (d == '\\') {
                        d = s.charAt(++at);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if (d == 'n') {
                            d = '\n';
                        }
                    }
                    b.append(d);
                }
                at++;
                return b.toString();
            }
            int start = at;
            while (at < s.length() && ",]} \t\r\n".indexOf(s.charAt(at)) < 0) at++;
            String word = s.substring(start, at);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : (Object) Long.valueOf(word);
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(at))) at++;
            return s.charAt(at);
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(b.length() == 0 ? "{" : ",").append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.length() == 0 ? "{}" : b.append('}').toString();
            }
            if (o instanceof List) {
                for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(write(e));
                return b.length() == 0 ? "[]" : b.append(']').toString();
            }
            if (o instanceof String) {
                for (char c : ((String) o).toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return "\"" + b + "\"";
            }
            return String.valueOf(o);
        }
    }
}
