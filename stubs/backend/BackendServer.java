// Stand-in for the app's HTTP API server and for Qiniu's upload service, for running and testing
// the app on this machine. One small program on 127.0.0.1: the API under /jj/api/ (Api.java holds
// the storage and rules), Qiniu's form and block upload at / and /mkblk, /bput, /mkfile
// (Uploads.java), and the stored files under /files/<key>. Seed data (stadiums, half courts,
// camera recordings, tag types, the current release) comes from seed.json; SMS codes are written
// to System.out.
// Run: java -cp <classes>:<gson jar> backend.BackendServer [port]
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    /** Secret of HttpsRequestInterceptor.sign (every HttpsService call). */
    static final String API_SECRET = "SIGN_SALT_PLACEHOLDER";
    /** Secret of SpecialRequestInterceptor.sign (HttpsNoTokenService: refreshToken). */
    static final String NO_TOKEN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    private final HttpServer http;
    private final ExecutorService pool;
    private final ScheduledExecutorService timer;
    private final Path dir;
    private final Uploads uploads;
    private final Api api;

    private BackendServer(int port) throws IOException {
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        };
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(daemons);
        timer = Executors.newSingleThreadScheduledExecutor(daemons);
        dir = Files.createTempDirectory("jj-backend");
        uploads = new Uploads(dir, url());
        api = new Api(readSeed(), uploads, url(), timer);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL for jj.api.url and the file URLs, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * Releases a build of the app, as the operators would: system/version offers it to older builds,
     * and builds below forcedBelow must take it. The package is stored and served under /files/.
     */
    public void publishVersion(String version, int buildVersion, int forcedBelow, String tip, byte[] apk) {
        String key = "release/jj-" + buildVersion + ".apk";
        try {
            uploads.store(key, apk);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        synchronized (api) {
            api.latestVersion = Api.obj("version", version, "buildVersion", buildVersion, "forcedBelow", forcedBelow,
                    "tip", tip, "downloadUrl", url() + "files/" + key);
        }
    }

    /** The last SMS code sent to an account, or null. */
    public String lastCode(String account) {
        synchronized (api) {
            Api.Code c = api.codes.get(account);
            return c == null ? null : c.code;
        }
    }

    /**
     * Holds the cutting of imported stadium videos (they stay "importing"), or releases it: the held
     * ones are then cut like any other.
     */
    public void holdImports(boolean hold) {
        synchronized (api) {
            api.holdImports(hold);
        }
    }

    /**
     * The stadium admin's answer to a team's pending application, given outside the app: approved
     * links the stadium to the team, otherwise the application is marked rejected.
     */
    public void decideApplication(String teamId, String stadiumId, boolean approve) {
        synchronized (api) {
            api.decide(teamId, stadiumId, approve);
        }
    }

    /** How often the app reported the video downloaded (video/downloadComplete). */
    public int downloads(String vmetaId) {
        synchronized (api) {
            Api.Vmeta v = api.vmetas.get(vmetaId);
            return v == null ? 0 : v.downloads;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        timer.shutdownNow();
        try {
            Path[] paths = Files.walk(dir).sorted(Comparator.reverseOrder()).toArray(Path[]::new);
            for (Path p : paths) {
                Files.deleteIfExists(p);
            }
        } catch (IOException ignored) {
            // a temp folder left behind
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement running at " + server.url()
                + " (set jj.api.url and jj.upload.url to it; SMS codes appear below)");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            if (path.startsWith("/jj/api/")) {
                api(ex, path.substring("/jj/api/".length()));
            } else if (path.startsWith("/files/") && (method.equals("GET") || method.equals("HEAD"))) {
                // Stored files are served from this same host under /files/<key>. Qiniu does not
                // serve them from its upload host; uploaded files are fetched from the bucket's
                // own download domain.
                file(ex, path.substring("/files/".length()));
            } else if (method.equals("POST")) {
                upload(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        String raw = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject body;
        try {
            body = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            answer(ex, 200, 0, "参数错误", new JsonObject());
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String accessKey = ex.getRequestHeaders().getFirst("accessKey");
        String secret = name.equals("user/refreshToken") ? NO_TOKEN_SECRET : API_SECRET;
        if (accessKey == null || !sign(accessKey + secret).equals(ex.getRequestHeaders().getFirst("sign"))) {
            answer(ex, 200, 0, "签名错误", new JsonObject());
            return;
        }
        synchronized (api) {
            Api.Session session = api.session(ex.getRequestHeaders().getFirst("token"));
            if (session == null && !Api.PUBLIC.contains(name)) {
                answer(ex, 401, 0, "登录已过期，请重新登录", new JsonObject());
                return;
            }
            JsonElement data;
            try {
                data = api.call(name, query, body, session);
            } catch (Api.Refused r) {
                answer(ex, 200, 0, r.getMessage(), new JsonObject());
                return;
            } catch (RuntimeException e) {
                answer(ex, 200, 0, "参数错误", new JsonObject());
                return;
            }
            if (data == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(ex, 200, 1, "成功", data);
            }
        }
    }

    private void answer(HttpExchange ex, int status, int ret, String msg, JsonElement data) throws IOException {
        JsonObject envelope = Api.obj("header", Api.obj("ret", ret, "msg", msg), "data", data);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu: form upload at "/", block upload at /mkblk, /bput, /mkfile. */
    private void upload(HttpExchange ex, String path) throws IOException {
        byte[] body = read(ex.getRequestBody());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] p = path.substring(1).split("/");
        JsonObject reply;
        int status = 200;
        try {
            if (path.equals("/")) {
                reply = uploads.formUpload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (p[0].equals("mkblk") && p.length == 2) {
                reply = uploads.mkblk(auth, Long.parseLong(p[1]), body);
            } else if (p[0].equals("bput") && p.length == 3) {
                reply = uploads.bput(auth, p[1], Long.parseLong(p[2]), body);
            } else if (p[0].equals("mkfile") && p.length >= 2) {
                reply = uploads.mkfile(auth, Arrays.copyOfRange(p, 1, p.length), new String(body, StandardCharsets.UTF_8));
            } else {
                throw new Uploads.Failure(404, "no such entry");
            }
        } catch (Uploads.Failure f) {
            status = f.status;
            reply = Api.obj("error", f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = Api.obj("error", "bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A stored file, whole or the byte range asked for. */
    private void file(HttpExchange ex, String key) throws IOException {
        Path f = uploads.file(key);
        if (f == null || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = Files.size(f);
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).trim().split("-", 2);
            if (r[0].isEmpty()) {
                from = Math.max(0, length - Long.parseLong(r[1]));
            } else {
                from = Long.parseLong(r[0]);
                to = r.length > 1 && !r[1].isEmpty() ? Math.min(Long.parseLong(r[1]), length - 1) : length - 1;
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String name = key.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
        }
        ex.sendResponseHeaders(status, head || count == 0 ? -1 : count);
        if (head) {
            return;
        }
        RandomAccessFile in = new RandomAccessFile(f.toFile(), "r");
        OutputStream out = ex.getResponseBody();
        try {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Base64(MD5(text)), as the interceptors compute the sign header. */
    static String sign(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64 * 1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Seed from -Djj.seed=<file>, else the class path resource /backend/seed.json, else stubs/backend/seed.json. */
    private static JsonObject readSeed() throws IOException {
        String file = System.getProperty("jj.seed");
        InputStream in = file != null ? new FileInputStream(file) : BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/backend/seed.json"));
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }
}
