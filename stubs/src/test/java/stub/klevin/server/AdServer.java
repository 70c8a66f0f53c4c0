// Stand-in for the ad network's servers: SSP ad requests, cloud config, log upload, tracking and material files.
package stub.klevin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {
    public static final int PORT = 18081;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    /** A 16x16 PNG served for image material. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mMwaHhAEmIY1TCqYfhqAAD23ZAQ8uer9wAAAABJRU5ErkJggg==");
    /** The cloud config the SDK's AdConfigStore parses (its key spellings kept). */
    public static final String CONF = "{\"request_interval\":86400,\"klevinsdk\":{\"config_ver\":\"1\",\"ad_total_status\":1,"
            + "\"ad_apk_downloader\":1,\"ad_expire_time\":10800,\"file_log_level\":4},\"ad_site_status\":{\"ad_splash\":1,"
            + "\"ad_reward\":1,\"ad_interstial\":1,\"ad_download_diog\":0},\"ad_strategy\":[{\"teamplate\":[100,101,102,103,104,105],"
            + "\"skip_time\":5,\"skip_show_time\":3,\"ad_info\":1,\"ad_info_text\":\"Details\",\"auto_click\":0,\"click_area\":1,"
            + "\"click_area_endcard\":1,\"disable_stream_video\":0,\"ad_download_diog\":0}]}";

    /** One request the server got. */
    public static final class Req {
        public final String path, query;

        Req(String path, String query) {
            this.path = path;
            this.query = query;
        }
    }

    private static final List<Req> REQUESTS = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    /** Test hook: milliseconds the SSP answer is held back. */
    public static volatile long sspDelayMs;

    public static synchronized void ensureStarted() {
        if (server != null) return;
        // another run on this machine may hold the port for a while: wait for it, up to a minute
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                if (i == 300) throw new IllegalStateException(e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            }
        }
        server.createContext("/", AdServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AdServer");
            t.setDaemon(true);
            return t;
        }));
        // the dispatcher thread takes the daemon flag of the thread that starts it
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The requests whose path starts with the given prefix (e.g. "/track/"). */
    public static List<Req> requests(String prefix) {
        List<Req> out = new ArrayList<>();
        for (Req r : REQUESTS) if (r.path.startsWith(prefix)) out.add(r);
        return out;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        REQUESTS.add(new Req(path, ex.getRequestURI().getRawQuery()));
        try {
            if (path.equals("/api/ad_conf/read")) {
                String json = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"match_rule\":\"default\",\"confName\":\"default\",\"conf\":"
                        + quote(CONF) + "}}";
                send(ex, HttpURLConnection.HTTP_OK, "application/json", json.getBytes("UTF-8"));
            } else if (path.equals("/ssp/request")) {
                if (sspDelayMs > 0) Thread.sleep(sspDelayMs);
                send(ex, HttpURLConnection.HTTP_OK, "application/x-protobuf", Ssp.answer(body));
            } else if (path.equals("/log/upload")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/x-protobuf", Ssp.logUpload(body));
            } else if (path.startsWith("/track/")) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NO_CONTENT, -1);
            } else if (path.startsWith("/material/")) {
                material(ex, path.substring(path.lastIndexOf('/') + 1));
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** Serves the placeholder material, honouring "Range: bytes=a-b" (or "a-") with 206 and Content-Range. */
    private static void material(HttpExchange ex, String name) throws IOException {
        // Any name under /material/ is served: a .png or .jpg name gets the same 16x16 PNG, and
        // every other name, .apk included, gets 4096 placeholder bytes labelled video/mp4, where a
        // real file server would answer a file it lacks with 404.
        byte[] data = name.endsWith(".png") || name.endsWith(".jpg") ? PNG : video(name);
        int from = 0, to = data.length - 1, code = HttpURLConnection.HTTP_OK;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = HttpURLConnection.HTTP_PARTIAL;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + name.hashCode() + "-" + data.length + "\"");
        byte[] part = Arrays.copyOfRange(data, from, to + 1);
        send(ex, code, data == PNG ? "image/png" : "video/mp4", part);
    }

    /** A small placeholder for video material, its bytes drawn from the file name so no two files are alike. */
    static byte[] video(String name) {
        byte[] b = new byte[4096];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + name.hashCode());
        return b;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
