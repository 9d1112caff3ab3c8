/*
 * Answers the app's requests from in-memory data and records what they did. start builds the
 * certificate once, loads the JSON, points the JVM's proxy and trust-store properties at a
 * loopback socket and runs acceptLoop on a daemon thread. acceptLoop gives each connection its own
 * daemon thread running serve. serve turns the query string and form body into one parameter map
 * and passes /wsmulti/ paths to answer, which shapes the replies through sort, page, videos and
 * full. The view and like counts, recorded parameters, feedback and refused scripts are kept in
 * concurrent collections because all connection threads share them; filter orders by the counts
 * that view and like raise.
 */
package com.miterix.bollyhits.stub.media;

/*
 * Stands in for the media server behind every URL in the app: the wsmulti/ scripts (settings,
 * categories, listing_new, listing, status, search, view, like, filter, feedback, view_profile)
 * and the image and video files that a video names. It is an HTTP proxy on a loopback port that
 * the JVM's proxy settings point at, so the app's fixed URLs stay as they are; the https settings
 * URL arrives as CONNECT and is answered with TLS under a certificate made at first start.
 * The answers come from media-data.json on the class path.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MediaServer {
    /** Every host that the app's URLs name. */
    static final String[] HOSTS = {"videos.api.example", "media-host.example", "media.example",
            "media.sample.example", "videos.example", "videos.videohost.example"};
    static final int PAGE_SIZE = 10;
    static final String PASSWORD = "changeit";

    // One certificate per JVM: the JVM's default trust manager reads the trust store only once.
    static final String FOLDER_PROPERTY = "media.server.folder";
    private static SSLSocketFactory sslFactory;

    private final JsonObject data;
    private final ServerSocket serverSocket;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> views = new ConcurrentHashMap<>();
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> refused = ConcurrentHashMap.newKeySet();

    private MediaServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                MediaServer.class.getResourceAsStream("/media-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
    }

    /** Starts the server on a free loopback port and points the JVM's proxy and trust settings at it. */
    public static MediaServer start() throws Exception {
        makeCertificate();
        MediaServer server = new MediaServer();
        String port = String.valueOf(server.getPort());
        // Requests that go through the JVM's default proxy selector now reach this socket instead
        // of the named hosts; stop clears these four properties but leaves the trust-store ones
        // set.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", new File(System.getProperty(FOLDER_PROPERTY), "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        Thread thread = new Thread(server::acceptLoop, "media-server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket socket : sockets) {
            socket.close();
        }
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int views(String id) {
        return views.getOrDefault(id, 0);
    }

    public int likes(String id) {
        return likes.getOrDefault(id, 0);
    }

    /** The feedback accepted so far, each the JSON that came in "values". */
    public List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Makes a script such as "listing.php" answer HTTP 500 from now on, as a failing server does. */
    public void refuse(String script) {
        refused.add(script);
    }

    /** The parameters of the last request to a script such as "settings.php", or null. */
    public Map<String, String> lastParams(String script) {
        return lastParams.get(script);
    }

    /** Makes the key and the trust store once per JVM, in any class loader: the folder is kept in a property. */
    private static synchronized void makeCertificate() throws Exception {
        if (sslFactory != null) {
            return;
        }
        String folder = System.getProperty(FOLDER_PROPERTY);
        if (folder == null) {
            File dir = Files.createTempDirectory("media-server").toFile();
            dir.deleteOnExit();
            File keyFile = new File(dir, "key.p12");
            keyFile.deleteOnExit();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : HOSTS) {
                san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            }
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "media", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + HOSTS[0],
                    "-ext", san.toString(), "-validity", "30", "-storetype", "PKCS12", "-keystore", keyFile.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("media", load(keyFile).getCertificate("media"));
            File trustFile = new File(dir, "trust.p12");
            trustFile.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, PASSWORD.toCharArray());
            }
            folder = dir.getPath();
            System.setProperty(FOLDER_PROPERTY, folder);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(load(new File(folder, "key.p12")), PASSWORD.toCharArray());
        // The JVM's default provider: SunJSSE, or Conscrypt where Robolectric puts it first.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        sslFactory = context.getSocketFactory();
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        return keyStore;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                sockets.add(socket);
                Thread thread = new Thread(() -> {
                    try {
                        serve(socket);
                    } catch (IOException ignored) {
                        // the client went away
                    } finally {
                        sockets.remove(socket);
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }, "media-server-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves the requests of one connection until it closes; a CONNECT turns it into TLS. */
    private void serve(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            // Unlike a real HTTPS proxy, nothing is tunnelled onward: this server ends the TLS
            // itself under its own certificate and serves the decrypted requests from the same
            // data, on the same thread, until the client closes.
            if (parts[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String[] hostPort = parts[1].split(":");
                SSLSocket tls = (SSLSocket) sslFactory.createSocket(socket, hostPort[0], Integer.parseInt(hostPort[1]), true);
                tls.setUseClientMode(false);
                serve(tls);
                return;
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            URI uri = URI.create(parts[1]);
            Map<String, String> params = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            parseForm(new String(body, StandardCharsets.UTF_8), params);
            String path = uri.getPath();
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] content;
            if (path.startsWith("/wsmulti/")) {
                String script = path.substring("/wsmulti/".length());
                lastParams.put(script, params);
                JsonObject answer = refused.contains(script) ? null : answer(script, params);
                content = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
                status = refused.contains(script) ? 500 : status;
            } else if (path.endsWith(".png")) {
                type = "image/png";
                content = png(path.hashCode() & 0xffffff);
            } else if (path.endsWith(".mp4")) {
                type = "video/mp4";
                content = videoBytes(path);
            } else {
                content = null;
            }
            String reason = status == 500 ? "Internal Server Error" : "Not Found";
            if (content == null) {
                status = status == 200 ? 404 : status;
                type = "text/plain";
                content = reason.getBytes(StandardCharsets.US_ASCII);
            }
            String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " " + reason) + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + content.length + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(content);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- the scripts

    private JsonObject answer(String script, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        String id = params.getOrDefault("id", "");
        switch (script) {
            case "settings.php":
                if (!params.containsKey("platform")) {
                    return failed();
                }
                answer.add("settings", data.get("settings"));
                return answer;
            case "categories.php":
                answer.add("category", data.get("categories"));
                return answer;
            case "listing_new.php":
            case "listing.php":
                String cid = params.getOrDefault("cid", "");
                List<JsonObject> inCategory = new ArrayList<>();
                for (JsonObject video : list("videos")) {
                    for (int i = 1; i <= 4; i++) {
                        if (video.get("cid" + i).getAsString().equals(cid)) {
                            inCategory.add(video);
                            break;
                        }
                    }
                }
                return page(sort(inCategory, params.getOrDefault("order", "recent")), params);
            case "status.php":
                return page(sort(list("status"), params.getOrDefault("order", "recent")), params);
            case "search.php":
                String val = params.getOrDefault("val", "").trim().toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject video : list("videos")) {
                    if (!val.isEmpty() && video.get("title").getAsString().toLowerCase().contains(val)) {
                        found.add(video);
                    }
                }
                return found.isEmpty() ? failed() : videos(found);
            case "view.php":
                views.merge(id, 1, Integer::sum);
                JsonObject video = byId(list("videos"), id);
                if (video == null) {
                    video = byId(list("status"), id);
                }
                if (video == null) {
                    return failed();
                }
                answer.addProperty("status", "Success");
                answer.add("video", full(video));
                return answer;
            case "like.php":
                likes.merge(id, 1, Integer::sum);
                answer.addProperty("status", "Success");
                return answer;
            case "filter.php":
                String opt = params.getOrDefault("opt", "");
                List<JsonObject> filtered = new ArrayList<>();
                for (JsonObject each : list("videos")) {
                    if (opt.equals("popular") || opt.equals("liked") || each.get("video_type").getAsString().equals(opt)) {
                        filtered.add(each);
                    }
                }
                Map<String, Integer> counts = opt.equals("liked") ? likes : views;
                if (opt.equals("popular") || opt.equals("liked")) {
                    filtered.sort(Comparator.comparing((JsonObject each) -> -counts.getOrDefault(each.get("id").getAsString(), 0)));
                }
                return page(filtered, params);
            case "feedback.php":
                JsonObject values = null;
                try {
                    values = new Gson().fromJson(params.getOrDefault("values", ""), JsonObject.class);
                } catch (RuntimeException e) {
                    // not JSON: refused below
                }
                boolean complete = values != null;
                for (String key : new String[]{"email", "name", "comment"}) {
                    complete = complete && values.has(key) && !values.get(key).getAsString().isEmpty();
                }
                if (complete) {
                    feedback.add(values);
                }
                answer.addProperty("message", complete ? "success" : "failed");
                return answer;
            case "view_profile.php":
                JsonObject profile = byId(list("profiles"), id);
                if (profile == null) {
                    return failed();
                }
                profile = profile.deepCopy();
                List<JsonObject> songs = new ArrayList<>();
                for (JsonObject each : list("videos")) {
                    if (each.has("stars") && each.getAsJsonArray("stars").contains(profile.get("id"))) {
                        songs.add(each);
                    }
                }
                profile.add("videos", videos(songs).get("videos"));
                answer.addProperty("status", "Success");
                answer.add("profile", profile);
                return answer;
            default:
                return null;
        }
    }

    private static JsonObject failed() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Failed");
        return answer;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(key)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject each : list) {
            if (each.get("id").getAsString().equals(id)) {
                return each;
            }
        }
        return null;
    }

    private static List<JsonObject> sort(List<JsonObject> list, String order) {
        Comparator<JsonObject> byTitle = Comparator.comparing((JsonObject v) -> v.get("title").getAsString(), String.CASE_INSENSITIVE_ORDER);
        switch (order) {
            case "atoz":
                list.sort(byTitle);
                break;
            case "ztoa":
                list.sort(byTitle.reversed());
                break;
            case "random":
                Collections.shuffle(list);
                break;
            default:
                list.sort(Comparator.comparing((JsonObject v) -> v.get("date").getAsString())
                        .thenComparing(v -> v.get("id").getAsLong()).reversed());
        }
        return list;
    }

    /** Page p (from 1) of the list; past the last page there is no "videos". */
    private JsonObject page(List<JsonObject> list, Map<String, String> params) {
        int from = (Integer.parseInt(params.getOrDefault("p", "1")) - 1) * PAGE_SIZE;
        if (from < 0 || from >= list.size()) {
            return failed();
        }
        return videos(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
    }

    private JsonObject videos(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject video : list) {
            array.add(full(video));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Success");
        answer.add("videos", array);
        return answer;
    }

    /** The video as the app reads it: its "stars" ids become the star "profiles" objects. */
    private JsonObject full(JsonObject video) {
        JsonObject copy = video.deepCopy();
        JsonArray profiles = new JsonArray();
        JsonElement stars = copy.remove("stars");
        if (stars != null) {
            for (JsonElement star : stars.getAsJsonArray()) {
                profiles.add(byId(list("profiles"), star.getAsString()));
            }
        }
        copy.add("profiles", profiles);
        return copy;
    }

    // ---------------------------------------------------------------- files

    /** A 16x16 PNG of one RGB colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat, new Deflater())) {
            deflater.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        png.write(ByteBuffer.allocate(4).putInt(content.length).array());
        png.write(typeBytes);
        png.write(content);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** 16 KiB that start like an MP4 file (an "ftyp" box) and go on with bytes drawn from the path. */
    static byte[] videoBytes(String path) {
        byte[] bytes = new byte[16 * 1024];
        ByteBuffer.wrap(bytes).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        for (int i = 24, seed = path.hashCode(); i < bytes.length; i++) {
            seed = seed * 1103515245 + 12345;
            bytes[i] = (byte) (seed >> 16);
        }
        return bytes;
    }
}
