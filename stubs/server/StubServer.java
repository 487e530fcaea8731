// Stand-in for the app's backend, which can't be had: serves the app's endpoints over http :80 and https :443 on 127.0.0.1, state in memory, seed data from seed.txt.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Run: java stubs/server/StubServer.java seed.txt keystore.p12 storepass */
public class StubServer {

    /** One endpoint: answers a request with the reply text (JSON object, or an HTML page starting with "<"). */
    interface Endpoint { String handle(Request r) throws Exception; }

    /** A request: method, path, query + form params (all values of repeated fields kept), logged-in user or null. */
    static final class Request {
        final String method, path;
        final Map<String, List<String>> params;
        final User user;
        Request(String method, String path, Map<String, List<String>> params) {
            this.method = method; this.path = path; this.params = params;
            this.user = findUser(p("nativeUserId"), p("nativePwd"));
        }
        /** First value of a parameter, or "". */
        String p(String name) { List<String> v = params.get(name); return v == null || v.isEmpty() ? "" : v.get(0); }
        /** All values of a (repeated) parameter, maybe empty. */
        List<String> all(String name) { return params.getOrDefault(name, List.of()); }
    }

    static final class User {
        final String id, phone;
        String password, md5;
        User(String id, String phone, String password) { this.id = id; this.phone = phone; setPassword(password); }
        void setPassword(String pw) { password = pw; md5 = md5(pw); }
    }

    record SmsCode(String code, long issuedAt) {}

    // ---- state (all access under the lock in handle()) ----
    static final Map<String, List<Map<String, String>>> SEED = new LinkedHashMap<>();
    static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();
    static final List<User> USERS = new ArrayList<>();
    static final Map<String, SmsCode> CODES = new LinkedHashMap<>();          // phone -> last code issued
    static final Map<String, List<Long>> CODE_TIMES = new LinkedHashMap<>();  // phone -> times codes were issued
    static int nextUserId = 1;
    static final SecureRandom RANDOM = new SecureRandom();
    static final long MINUTE = 60_000;

    public static void main(String[] args) throws Exception {
        if (args.length != 3) { System.err.println("usage: StubServer <seed-file> <keystore.p12> <storepass>"); System.exit(2); }
        loadSeed(Path.of(args[0]));
        routes();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1], args[2].toCharArray())));
        for (HttpServer s : List.of(http, https)) { s.createContext("/", StubServer::handle); s.start(); }
        System.out.println("stub server up: http 127.0.0.1:80, https 127.0.0.1:443, endpoints " + ENDPOINTS.keySet());
    }

    // ---- endpoints ----
    static void routes() {
        for (Map<String, String> page : seed("page")) ENDPOINTS.put(page.get("path"), r -> page(page.get("title"), page.get("body")));

        ENDPOINTS.put("/getSmsCode.do", r -> {
            String phone = r.p("phone"), type = r.p("operateType");
            boolean registered = userByPhone(phone) != null;
            if (type.equals("noPhone") && registered) return json("msg", "existUser");
            if (type.equals("existPhone") && !registered) return json("msg", "noUser");
            long now = System.currentTimeMillis();
            SmsCode last = CODES.get(phone);
            if (last != null && now - last.issuedAt() < MINUTE) return json("msg", "timeError");
            List<Long> times = CODE_TIMES.computeIfAbsent(phone, k -> new ArrayList<>());
            times.removeIf(t -> !day(t).equals(day(now)));
            if (times.size() >= 20) return json("msg", "getError");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            CODES.put(phone, new SmsCode(code, now));
            times.add(now);
            return json("msg", "success", "code", code);
        });

        ENDPOINTS.put("/userRegisterSubmit.do", r -> {
            if (userByPhone(r.p("phone")) != null) return json("msg", "existUser");
            User u = new User(String.valueOf(nextUserId++), r.p("phone"), r.p("pwd"));
            USERS.add(u);
            return session(u);
        });

        ENDPOINTS.put("/userLoginSubmit.do", r -> {
            User u = userByPhone(r.p("phone"));
            if (u == null) return json("msg", "noUser");
            if (!u.password.equals(r.p("pwd"))) return json("msg", "pwdError");
            return session(u);
        });

        ENDPOINTS.put("/resetPwdSubmit.do", r -> {
            String phone = r.p("phone");
            SmsCode c = CODES.get(phone);
            if (c == null || !c.code().equals(r.p("code"))) return json("msg", "noCode");
            if (System.currentTimeMillis() - c.issuedAt() > 15 * MINUTE) return json("msg", "timeCode");
            User u = userByPhone(phone);
            if (u == null) return json("msg", "noUser");
            u.setPassword(r.p("pwd"));
            CODES.remove(phone);
            return session(u);
        });

        ENDPOINTS.put("/userModifyPwdSubmit.do", r -> {
            if (r.user == null) return json("msg", "noLogin");
            if (!r.user.password.equals(r.p("oldPwd"))) return json("msg", "oldError");
            r.user.setPassword(r.p("newPwd"));
            return session(r.user);
        });
    }

    static String session(User u) { return json("msg", "success", "userId", u.id, "pwd", u.md5); }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static User userByPhone(String phone) {
        for (User u : USERS) if (u.phone.equals(phone)) return u;
        return null;
    }

    static User findUser(String id, String md5) {
        for (User u : USERS) if (u.id.equals(id) && u.md5.equals(md5)) return u;
        return null;
    }

    static LocalDate day(long millis) { return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate(); }

    // ---- HTTP plumbing ----
    static synchronized void handle(HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int status = 200;
        String reply;
        try {
            Map<String, List<String>> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params, true);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")))
                parse(new String(body, UTF_8), params, false);
            Endpoint e = ENDPOINTS.get(path);
            if (e == null) { status = 404; reply = "not found: " + path; }
            else reply = e.handle(new Request(method, path, params));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = "error: " + e;
        }
        String type = status != 200 ? "text/plain" : reply.startsWith("<") ? "text/html" : "application/json";
        byte[] out = reply.getBytes(UTF_8);
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            os.write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(method + " " + path + " " + status + " " + out.length);
    }

    /** Adds the name=value pairs of a query string or form body; query text arrives as ISO-8859-1 chars of the raw bytes. */
    static void parse(String s, Map<String, List<String>> into, boolean latin1) {
        if (s == null || s.isEmpty()) return;
        if (latin1) s = new String(s.getBytes(ISO_8859_1), UTF_8);
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)), value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** URL-decodes, tolerating text that was never encoded (a stray '%' is kept as is). */
    static String decode(String s) {
        return URLDecoder.decode(s.replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), UTF_8);
    }

    static SSLContext sslContext(String file, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- seed data: lines "kind|key=value|...", '#' comments and blank lines skipped ----
    static void loadSeed(Path file) throws Exception {
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            String[] parts = line.strip().split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            SEED.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(row);
        }
    }

    static List<Map<String, String>> seed(String kind) { return SEED.getOrDefault(kind, List.of()); }

    // ---- tiny JSON writer: Map / List / anything else as a string ----
    /** A JSON object from alternating keys and values. */
    static String json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return toJson(m);
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(v, sb);
        return sb.toString();
    }

    static void writeJson(Object v, StringBuilder sb) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep); sep = ",";
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) { if (i > 0) sb.append(','); writeJson(l.get(i), sb); }
            sb.append(']');
        } else {
            String s = v == null ? "" : String.valueOf(v);
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> { if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c); }
                }
            }
            sb.append('"');
        }
    }

    static String md5(String s) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
}
