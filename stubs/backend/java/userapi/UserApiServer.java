// Stands in for the app's backend at userapi.example (and the web pages the app opens), keeping its state in memory
// (Store, seeded from seed.json). It is reached through the JVM proxy settings: one loopback port takes plain http proxy
// requests (the web pages and pictures) and CONNECT tunnels to a JDK HttpsServer (the https API), whose self-signed
// certificate for userapi.example keytool makes at start; clients trust it through the trust store it writes.
package userapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UserApiServer {
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Store store;
    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket proxy;
    private final Path trustStore;
    public static final String TRUST_STORE_PASSWORD = "changeit";
    /** The scheme (http or https) each path was last asked for over; tests see from it what travelled in cleartext. */
    public final Map<String, String> lastScheme = new ConcurrentHashMap<>();

    private UserApiServer(int port) throws IOException, GeneralSecurityException, InterruptedException {
        store = new Store(UserApiServer.class.getResourceAsStream("/seed.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // A fresh key pair and self-signed certificate for userapi.example; the trust store gets the certificate only.
        Path dir = Files.createTempDirectory("userapi");
        Path keyStore = dir.resolve("key.p12");
        trustStore = dir.resolve("trust.p12");
        dir.toFile().deleteOnExit();
        keyStore.toFile().deleteOnExit();
        trustStore.toFile().deleteOnExit();
        char[] pass = UUID.randomUUID().toString().toCharArray();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "userapi.example", "-keyalg", "EC", "-dname", "CN=userapi.example",
                "-ext", "san=dns:userapi.example", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", new String(pass)).redirectErrorStream(true).start();
        String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + said);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, pass);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("userapi.example", keys.getCertificate("userapi.example"));
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/", this::handle);
        tls.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    Thread relay = new Thread(() -> relay(client));
                    relay.setDaemon(true);
                    relay.start();
                }
            } catch (IOException e) {
                // stopped
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on the loopback address; port 0 picks a free port. */
    public static UserApiServer start(int port) {
        try {
            return new UserApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The proxy port: http and https (CONNECT) alike. */
    public int getPort() { return proxy.getLocalPort(); }

    /** A PKCS12 trust store (password TRUST_STORE_PASSWORD) holding this run's certificate for userapi.example. */
    public Path getTrustStore() { return trustStore; }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One proxy connection: CONNECT is answered and tunnelled to the https side, anything else goes to the http side. */
    private void relay(Socket client) {
        try (client; Socket back = new Socket()) {
            InputStream in = client.getInputStream();
            String line = line(in);
            if (line.startsWith("CONNECT ")) {
                while (!line(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                back.connect(tls.getAddress());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                back.connect(server.getAddress());
                back.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(back.getOutputStream());
                    back.shutdownOutput();
                } catch (IOException e) {
                    // closed
                }
            });
            up.setDaemon(true);
            up.start();
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // closed
        }
    }

    /** One header line, read byte by byte so that nothing after it is taken from the stream; without its CRLF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** The latest check code (register or find-password) sent to this mobile; the SMS stand-in. */
    public String lastCheckCode(String mobile) {
        synchronized (store) {
            return store.lastCodes.get(mobile);
        }
    }

    public static void main(String[] args) {
        UserApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("userapi.example stand-in listening on port " + s.getPort() + " (use it as the http and https proxy; trust store "
                + s.getTrustStore() + ", password " + TRUST_STORE_PASSWORD + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        // Through a proxy the request line holds the absolute URI; only its path and query matter.
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        lastScheme.put(path, ex instanceof HttpsExchange ? "https" : "http");
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int code = 200;
        String type;
        byte[] out;
        synchronized (store) {
            if (path.startsWith("/api/")) {
                type = "application/json; charset=utf-8";
                out = api(path.substring(5), ex.getRequestHeaders(), p).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                out = pictures.computeIfAbsent(path, UserApiServer::png);
            } else if (store.headImages.containsKey(path)) {
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                out = store.headImages.get(path);
            } else {
                String lower = path.toLowerCase(), body = lower.equals("/home/servicecontent") ? store.serviceContent(p.get("code"))
                        : lower.equals("/home/pictrueinfo") ? store.pictrueInfo(p.get("code")) : store.page(lower);
                if (body == null) {
                    code = 404;
                    body = "<p>页面不存在</p>";
                }
                type = "text/html; charset=utf-8";
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + "</head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return p;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** One API call as the envelope the app parses: {"Status":1,"data":...} or {"Status":n,"StatusMessage":"..."}. */
    private String api(String name, Headers headers, Map<String, String> p) {
        JsonObject r = new JsonObject();
        try {
            Object data;
            if (name.startsWith("Account/")) {
                data = account(name.substring(8), p);
            } else if (name.startsWith("Service/")) {
                data = service(name.substring(8), signedIn(headers, p), p);
            } else {
                throw new Store.ApiError(0, "接口不存在");
            }
            r.addProperty("Status", 1);
            r.add("data", gson.toJsonTree(data));
        } catch (Store.ApiError e) {
            r.addProperty("Status", e.status);
            r.addProperty("StatusMessage", e.getMessage());
        }
        return gson.toJson(r);
    }

    /** Service/*: -1 without a known Uid, -2 when Sign fails with the user's current AppToken. */
    private Store.User signedIn(Headers headers, Map<String, String> p) {
        Store.User u = store.user(headers.getFirst("Uid"));
        if (u == null) throw new Store.ApiError(-1, "您尚未登陆");
        if (u.token == null || !sign(u.uid, headers.getFirst("Ts"), p, u.token).equalsIgnoreCase(headers.getFirst("Sign") + "")) {
            throw new Store.ApiError(-2, "您的账号在其它地方登陆");
        }
        return u;
    }

    /** The app's signature: uid, ts and every non-empty param (a Java null arrives as "null" and is not signed),
     * keys lower-cased and sorted, joined as k=v with &, the AppToken appended, MD5 in hex. */
    static String sign(String uid, String ts, Map<String, String> p, String token) {
        TreeMap<String, String> m = new TreeMap<>();
        m.put("uid", uid);
        m.put("ts", ts);
        p.forEach((k, v) -> {
            if (!v.isEmpty() && !v.equals("null")) m.put(k.toLowerCase(), v);
        });
        StringBuilder b = new StringBuilder();
        m.forEach((k, v) -> b.append(b.length() > 0 ? "&" : "").append(k).append('=').append(v));
        return md5(b + token);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object account(String name, Map<String, String> p) {
        switch (name) {
            case "SendCheckCode": store.sendCode("register", Store.v(p, "Mobile")); return null;
            case "Register": store.register(Store.v(p, "Mobile"), Store.v(p, "CheckCode"), Store.v(p, "PassWord")); return null;
            case "Login": return store.login(Store.v(p, "Mobile"), Store.v(p, "PassWord"));
            case "SendFindPwdCode": store.sendCode("reset", Store.v(p, "Mobile")); return null;
            case "FindPwd": store.findPassword(Store.v(p, "Mobile"), Store.v(p, "CheckCode"), Store.v(p, "NewPassWord")); return null;
            case "Home": return store.home(Store.v(p, "CityName"));
            case "GetServiceList": return store.serviceList(Store.v(p, "TypeNo"));
            case "SearchList": return store.search(Store.v(p, "Keyword").trim());
            case "GetCityList": return store.cityList();
            default: throw new Store.ApiError(0, "接口不存在");
        }
    }

    private Object service(String name, Store.User u, Map<String, String> p) {
        switch (name) {
            case "GetAccountInfo": return store.accountInfo(u);
            case "UpdateAddress": store.updateAddress(u, p); return null;
            case "GetAddressList": return store.addresses(u);
            case "getVisitFee": return store.visitFee();
            case "getFileFee": return store.fileFee(Store.v(p, "Qty"));
            case "SubmitServicve": return store.submitOrder(u, p);
            case "DifferenceOrder": return store.differenceOrder(u, p);
            case "GetOrderList": return store.orderList(u, p);
            case "ConfirmOrder": store.confirmOrder(u, p); return null;
            case "SubmitEvaluate": store.evaluate(u, p); return null;
            case "GetBalanceList": return store.balanceList(u);
            case "GetPointList": return store.pointList(u);
            case "GetRecargeCardList": return store.cardList();
            case "RecargePay": return store.rechargePay(p);
            case "GetRecargeList": return store.rechargeList(u);
            case "RecommendUser": store.recommend(u, p); return null;
            case "GetRecommendList": return store.recommendList(u);
            case "SubmitSuggest": store.suggest(u, p); return null;
            case "UpdateHeadImage": store.headImage(u, Store.v(p, "Base64")); return null;
            case "UpdatePassWord": store.changePassword(u, p); return null;
            default: throw new Store.ApiError(0, "接口不存在");
        }
    }

    /** A 64x64 PNG in one solid colour taken from the path: the placeholder for every catalogue picture. */
    private static byte[] png(String path) {
        int h = path.hashCode(), w = 64, row = 1 + 3 * w;
        byte[] raw = new byte[w * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            if (x > 0) raw[i] = (byte) (64 + ((h >> (8 * ((x - 1) % 3))) & 127));
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
