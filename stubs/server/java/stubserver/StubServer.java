package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The server replacement: a plain stand-in for every server the app calls (shared/API.md), on
 * 127.0.0.1 only. Host names reach it through stubs/server/hosts (-Djdk.net.hosts.file).
 * Ports: 80 (service.picasso / service.avatar.adesk.com, live.wallpaper.doupingit.com), 443 TLS
 * (service.videowp.adesk.com; api.example app config and app server, image.example AI,
 * upload.example uploads; keystore target/server.jks made by keys.sh), 8089 (api.example update
 * downloads), 8092 (api.example media, agreement and pay pages), 8099 (no longer named by the app).
 * No path is used on two ports, so requests are dispatched by path alone.
 * Catalogues: Catalogue, from stubs/server/data; the app server: AppApi. Media it lists are served
 * under /media/ (solid PNGs made on first request, a placeholder mp4 and apk); uploads under /files/.
 *
 * Start: `mvn test` starts it (exec-maven-plugin, phase process-test-classes) and stops it at the
 * end. By hand, from the project root after `mvn -B -q test-compile`:
 *   java -cp "target/test-classes:$(cat cp.txt)" stubserver.StubServer target [--ads] [--version N]
 * with cp.txt from `mvn -B -q dependency:build-classpath -Dmdep.outputFile=cp.txt` (needs root
 * for ports 80/443). Args: target dir (keystore, uploads/, stub-server.log), then optional flags:
 * --ads (app switch answers ads on), --version N (update check offers versionCode N),
 * --data DIR (default: target/../stubs/server/data). If a port is taken (an earlier instance
 * still runs) it prints so and exits 0, leaving the earlier one to serve.
 *
 * Admin paths (any port, GET or POST; tests use them):
 *   /admin/set?ads=1|0&version=N  set any of these and answer the state.
 *   /admin/set?down=1|0  the app switch answers an outage (code 503) instead of its switches.
 *   /admin/sms?userPhone=P  the last SMS code issued for P: {"code":200,"data":{"smsLsh","code"}}.
 */
public class StubServer {
    static volatile boolean ads = false;
    static volatile int version = 1;
    static volatile boolean down = false;
    static File files;
    static PrintStream log = System.out;
    static Catalogue catalogue;
    static AppApi app;
    static final Map<String, byte[]> media = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        File target = new File(args.length > 0 ? args[0] : "target").getAbsoluteFile();
        File data = new File(target.getParentFile(), "stubs/server/data");
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--ads")) ads = true;
            else if (args[i].equals("--version")) version = Integer.parseInt(args[++i]);
            else if (args[i].equals("--data")) data = new File(args[++i]);
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        List<HttpServer> servers = new ArrayList<>();
        try {
            for (int port : new int[] {80, 8089, 8092, 8099}) servers.add(HttpServer.create(new InetSocketAddress(lo, port), 50));
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(target, "server.jks"))));
            servers.add(tls);
        } catch (IOException e) {
            System.out.println("stub server: not started (" + e + "); an earlier instance may be serving");
            for (HttpServer s : servers) s.stop(0);
            return;
        }
        target.mkdirs();
        log = new PrintStream(new FileOutputStream(new File(target, "stub-server.log"), true), true, "UTF-8");
        files = new File(target, "uploads");
        files.mkdirs();
        catalogue = new Catalogue(data);
        app = new AppApi(data);
        for (HttpServer s : servers) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        say("stub server: serving on 127.0.0.1 ports 80 443 8089 8092 8099 (ads " + (ads ? "on" : "off")
                + ", update versionCode " + version + ")");
    }

    static SSLContext sslContext(File jks) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(jks)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Prints to stdout and to the log. */
    static void say(String line) {
        System.out.println(line);
        if (log != System.out) log.println(line);
    }

    /** One request: its path, port, `token` header, body and all its parameters. */
    static class Req {
        String method, path, token;
        int port;
        byte[] body;
        Map<String, String> p = new LinkedHashMap<>();

        String get(String k) {
            return p.getOrDefault(k, "");
        }

        int num(String k, int dflt) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** An answer: HTTP status, content type and bytes. */
    static class Res {
        int status = 200;
        String type;
        byte[] bytes;

        Res(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Res json(Object o) {
            return new Res(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String title, String body) {
            String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
            return new Res(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        Res res;
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.port = ex.getLocalAddress().getPort();
            r.token = ex.getRequestHeaders().getFirst("token");
            r.body = ex.getRequestBody().readAllBytes();
            parse(r, ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            if (ct.contains("x-www-form-urlencoded")) parse(r, text);
            else if (text.startsWith("{")) putAll(r, new JSONObject(text));
            if (r.p.containsKey("data")) {
                String plain = decrypt(r.get("data"));
                if (plain != null && plain.startsWith("{")) putAll(r, new JSONObject(plain));
            }
            res = route(r);
        } catch (Exception e) {
            e.printStackTrace(log);
            res = Res.json("{\"code\":500,\"message\":" + JSONObject.quote("服务器错误: " + e) + "}");
        }
        if (res == null) res = new Res(404, "application/json;charset=UTF-8",
                "{\"code\":404,\"message\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
        log.println(r.port + " " + r.method + " " + ex.getRequestURI() + " " + r.p + " -> " + res.status + " "
                + (res.type.startsWith("application/json") ? cut(new String(res.bytes, StandardCharsets.UTF_8)) : res.type));
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean head = "HEAD".equals(r.method);
        ex.sendResponseHeaders(res.status, head ? -1 : res.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(res.bytes);
        }
    }

    static String cut(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    static Res route(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/media/")) return media(path.substring(7));
        if (path.startsWith("/files/")) {
            File f = new File(files, new File(path.substring(7)).getName());
            return f.isFile() ? new Res(200, type(f.getName()), Files.readAllBytes(f.toPath())) : null;
        }
        if (path.startsWith("/admin/")) return admin(r);
        if (path.startsWith("/xieyi/")) {
            String title = app.pages.optString(path.substring(7).replace(".html", ""), null);
            return title == null ? null : Res.html(title, "<p>本页是本机替身服务器提供的" + title
                    + "。</p><p>正式文本由运营方提供。</p>");
        }
        if (path.startsWith("/v1/") || path.startsWith("/live4wallpaper/")) return catalogue.handle(r);
        return app.handle(r);
    }

    static Res admin(Req r) throws Exception {
        if (r.path.equals("/admin/sms")) return app.lastSms(r.get("userPhone"));
        if (!r.path.equals("/admin/set")) return null;
        if (r.p.containsKey("ads")) ads = r.get("ads").equals("1");
        if (r.p.containsKey("version")) version = r.num("version", version);
        if (r.p.containsKey("down")) down = r.get("down").equals("1");
        say("stub server: admin set ads=" + ads + " version=" + version);
        return Res.json(new JSONObject().put("code", 200).put("data", app.state()
                .put("ads", ads ? "1" : "0").put("version", version)));
    }

    /** Parses a query or form text into r.p; tolerates "??", "?&" and empty parts. */
    static void parse(Req r, String q) throws Exception {
        if (q == null) return;
        for (String part : q.split("&")) {
            while (part.startsWith("?")) part = part.substring(1);
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static void putAll(Req r, JSONObject o) throws Exception {
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            r.p.put(k, o.isNull(k) ? "" : String.valueOf(o.get(k)));
        }
    }

    /**
     * The app's `data=` parameter: AES/ECB/PKCS5Padding, key = UTF-8 bytes of the app's key
     * string zero-padded to 16 bytes, Base64 (line breaks allowed). Null if it isn't that.
     */
    static String decrypt(String b64) {
        try {
            byte[] key = Arrays.copyOf("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8), 16);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] raw = Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /**
     * /media/WxH/KEY.png: a solid PNG whose colour comes from KEY (so a thumb and its full image
     * match); /media/KEY.mp4: a placeholder mp4 (just an ftyp box); /media/KEY.apk: a placeholder apk.
     */
    static Res media(String name) throws IOException {
        byte[] b = media.get(name);
        if (b == null) {
            String[] parts = name.split("/");
            String file = parts[parts.length - 1];
            if (file.endsWith(".mp4")) {
                b = new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                        'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            } else if (file.endsWith(".apk")) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(bo)) {
                    z.putNextEntry(new ZipEntry("placeholder.txt"));
                    z.write(("placeholder apk " + file + " from the server replacement\n").getBytes(StandardCharsets.UTF_8));
                }
                b = bo.toByteArray();
            } else if (file.endsWith(".png") && parts.length == 2 && parts[0].matches("\\d{1,4}x\\d{1,4}")) {
                String[] wh = parts[0].split("x");
                int w = Math.min(Integer.parseInt(wh[0]), 1080), h = Math.min(Integer.parseInt(wh[1]), 1920);
                b = png(solid(Math.max(w, 1), Math.max(h, 1), colour(file)));
            } else {
                return null;
            }
            media.put(name, b);
        }
        return new Res(200, type(name), b);
    }

    static Color colour(String key) {
        return Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
    }

    static BufferedImage solid(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        Arrays.fill(row, c.getRGB());
        for (int y = 0; y < h; y++) img.setRGB(0, y, w, 1, row, 0, w);
        return img;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /** Loads a JSON file of the data directory. */
    static JSONObject load(File data, String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    /** Writes bytes under target/uploads and answers its URL on upload.example at this port. */
    static String save(String name, byte[] bytes, int port) throws IOException {
        Files.write(new File(files, name).toPath(), bytes);
        return (port == 443 ? "https://upload.example" : "http://upload.example:" + port) + "/files/" + name + "?";
    }

    /** The bytes behind one of this server's /files/ URLs, or null. */
    static byte[] saved(String url) throws IOException {
        int i = url.indexOf("/files/");
        if (i < 0) return null;
        String name = url.substring(i + 7).replaceAll("[?#].*", "");
        File f = new File(files, new File(name).getName());
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }
}
