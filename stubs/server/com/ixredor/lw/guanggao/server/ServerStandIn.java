/*
 * Stand-in for the app's back end and the outside hosts it talks to: the API host
 * app.prizeshop.example (index.php, see Shop), the image hosts (app.example, media.example,
 * app.promo.example, app.shop.example, app.images.example, app.server.example, media-host.example,
 * app.sample.example and the other picture hosts named in the code) and the URL shortener dwz.cn.
 * The unchanged app reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so requests arrive with absolute URIs and are routed by host.
 */
package com.ixredor.lw.guanggao.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ServerStandIn {
    static final String API_HOST = "app.prizeshop.example";
    static final String DWZ_HOST = "dwz.cn";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Shop shop;
    private final Map<String, String> shortUrls = new LinkedHashMap<>();   // code -> long URL
    private final Set<String> pictures = new HashSet<>();   // the paths the seed names, held by the image hosts
    private byte[] placeholder;

    private ServerStandIn(int port, JSONObject seed) throws IOException, JSONException {
        shop = new Shop(seed);
        collectPaths(seed, pictures);
        pictures.add(Shop.DEFAULT_HEAD);
        // Listens on the loopback address only, so only this machine can reach it, unlike the
        // public hosts it answers for.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "server-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0 = ephemeral) with fresh state from stubs/server/seed.json. */
    public static ServerStandIn start(int port) {
        try {
            String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
            return new ServerStandIn(port, new JSONObject(seed));
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this phone (null if none). */
    public String smsCode(String phone) {
        synchronized (shop) {
            return shop.lastSms.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ServerStandIn listening on 127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    private void route(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = ex.getRequestURI().getHost();
        // Any host other than the API host and dwz.cn is treated as a picture host, so all those
        // hosts share one set of paths.
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        if (API_HOST.equals(host)) {
            Map<String, String> params = new HashMap<>();
            Map<String, Shop.Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            readBody(ex, params, files);
            JSONObject reply;
            synchronized (shop) {
                reply = shop.call(params, files);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (DWZ_HOST.equals(host)) {
            dwz(ex, path);
        } else {
            // every other host serves pictures: an uploaded file at its path, a placeholder for a
            // path the seed names, else 404
            Shop.Upload up;
            synchronized (shop) {
                up = shop.uploads.get(path);
            }
            // A seeded path gets the one grey placeholder whatever picture it names, labelled
            // image/png even when the path ends in .jpg, where a real picture host sends the
            // picture itself.
            if (up != null) send(ex, 200, up.type, up.bytes);
            else if (pictures.contains(path)) send(ex, 200, "image/png", placeholder());
            else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void collectPaths(Object v, Set<String> out) throws JSONException {
        if (v instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) collectPaths(((JSONObject) v).get(it.next()), out);
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) collectPaths(((JSONArray) v).get(i), out);
        } else if (v instanceof String && ((String) v).startsWith("/")) {
            out.add((String) v);
        }
    }

    /** dwz.cn: POST /create.php url=... shortens; GET /<code> redirects to the long URL. */
    private void dwz(HttpExchange ex, String path) throws IOException {
        if ("/create.php".equals(path)) {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            readBody(ex, params, new HashMap<String, Shop.Upload>());
            String url = params.get("url");
            JSONObject r = new JSONObject();
            try {
                if (url == null || url.trim().isEmpty()) {
                    r.put("status", -1).put("err_msg", "url不能为空");
                } else {
                    String code = null;
                    synchronized (shortUrls) {
                        for (Map.Entry<String, String> e : shortUrls.entrySet()) {
                            if (e.getValue().equals(url)) code = e.getKey();
                        }
                        if (code == null) {
                            code = Integer.toString(46656 + shortUrls.size() * 7919, 36);
                            // Short codes live only in this map, so a link made before stop()
                            // answers 404 after a new start.
                            shortUrls.put(code, url);
                        }
                    }
                    r.put("status", 0).put("tinyurl", "http://dwz.cn/" + code).put("longurl", url).put("err_msg", "");
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String target;
        synchronized (shortUrls) {
            target = shortUrls.get(path.substring(1));
        }
        if (target == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            ex.getResponseHeaders().set("Location", target);
            send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** Reads a form-encoded (UTF-8) or multipart body into params / files. */
    private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, Shop.Upload> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                params.put(k, v);   // malformed %-escape: keep as sent
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Shop.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;   // the CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    String ct = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                    }
                    files.put(name, new Shop.Upload(filename, ct, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain grey 64x64 PNG, built by hand (IHDR, IDAT, IEND). */
    private synchronized byte[] placeholder() throws IOException {
        if (placeholder != null) return placeholder;
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            raw[y * (1 + w * 3)] = 0;   // filter: none
            for (int x = 0; x < w * 3; x++) raw[y * (1 + w * 3) + 1 + x] = (byte) 0xCC;
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        placeholder = png.toByteArray();
        return placeholder;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
