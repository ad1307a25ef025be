/*
 * Stand-in for the firm's HTTP management server (MS), which can't be had. Decodes the app's form field `body`
 * (Base64 of a 0x7E frame: code at byte 1, JSON after an 8-byte header, or a 4-byte one for news), hands the JSON
 * to the handler registered for the code, and answers HTTP 200 with the reply framed the way INBUtils.parseData
 * decodes it (8-byte header, LE32 length, zlib). Plain pages (announcement bodies, news, update page) are
 * served by GET.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;

public class MsStandIn {

    /** Answers one decoded request; returns a JSONObject, a JSONArray, or for a page the text of it. */
    public interface Handler {
        Object answer(JSONObject req, Map<String, String> form) throws Exception;
    }

    private final Map<Integer, Handler> coded = new ConcurrentHashMap<>();
    private final Map<String, Handler> plain = new ConcurrentHashMap<>();
    private final Map<String, Handler> pages = new ConcurrentHashMap<>();
    private HttpServer server;
    public int port;

    /** A request frame posted in `body` with this code, to /app/tcrun or another path. */
    public void on(int code, Handler h) {
        coded.put((int) (byte) code, h);
    }

    /** A plain form POST (no frame) to this path. */
    public void onPlain(String path, Handler h) {
        plain.put(path, h);
    }

    /** A GET page: the handler gets the query as form and returns HTML (String) or bytes. */
    public void page(String path, Handler h) {
        pages.put(path, h);
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/octet-stream";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (form.containsKey("body")) {
                byte[] frame = Base64.getMimeDecoder().decode(form.get("body").replace("%2B", "+").replace(' ', '+'));
                int code = frame[1];
                boolean shortHead = frame[2] != 0 || frame[3] != 0; // the 8-byte head keeps bytes 2-3 zero
                int from = shortHead ? 4 : 8;
                int len = shortHead ? (frame[2] & 0xff | (frame[3] & 0xff) << 8)
                        : (frame[4] & 0xff | (frame[5] & 0xff) << 8 | (frame[6] & 0xff) << 16 | (frame[7] & 0xff) << 24);
                String json = new String(frame, from, Math.min(len, frame.length) - from, StandardCharsets.UTF_8);
                JSONObject req = new JSONObject(json.replace("%2B", "+"));
                Handler h = coded.get(code);
                Object answer = h == null ? new JSONObject().put("ErrMsg", "未实现") : h.answer(req, form);
                out = frameReply(code, answer.toString());
            } else if (plain.containsKey(path) && "POST".equals(ex.getRequestMethod())) {
                out = frameReply(0, plain.get(path).answer(new JSONObject(), form).toString());
            } else if (pages.containsKey(path)) {
                Object page = pages.get(path).answer(new JSONObject(), form);
                out = page instanceof byte[] ? (byte[]) page : page.toString().getBytes(StandardCharsets.UTF_8);
                type = page instanceof byte[] ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
            } else {
                out = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = frameReply(0, "{\"ErrMsg\":\"" + e + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] frameReply(int code, String json) {
        byte[] z = zlib(json.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[8 + z.length];
        out[0] = 126;
        out[1] = (byte) code;
        int len = out.length;
        out[4] = (byte) len;
        out[5] = (byte) (len >> 8);
        out[6] = (byte) (len >> 16);
        out[7] = (byte) (len >> 24);
        System.arraycopy(z, 0, out, 8, z.length);
        return out;
    }

    static byte[] zlib(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) bos.write(buf, 0, d.deflate(buf));
        d.end();
        return bos.toByteArray();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
