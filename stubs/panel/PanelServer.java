/*
 * Stand-in for the vendor's panel, a sign-in and account service that cannot be reached here.
 * JDK only: it keeps the accounts and the latest app version in a properties data file (see
 * panel.properties beside it), computes every answer from that data and the request, and writes
 * the data back when an answer changes it. It listens on port 443 (https, with the certificate of
 * "https.keystore") of each host in "hosts", at the addresses the JVM's hosts file gives those names.
 *
 * Run: java -Djdk.net.hosts.file=stubs/panel/hosts -cp target/classes panel.PanelServer stubs/panel/panel.properties
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PanelServer {
    private final File dataFile;
    private final Properties data = new Properties();
    private final Map<String, HttpServer> servers = new HashMap<>();

    public PanelServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
    }

    public static void main(String[] args) throws Exception {
        PanelServer panel = new PanelServer(new File(args[0]));
        panel.startAll();
        System.out.println("panel: listening for " + panel.servers.keySet());
    }

    public synchronized void startAll() throws Exception {
        for (String host : data.getProperty("hosts").split(",")) start(host.trim());
    }

    /** Serves [host] (one of "hosts") at the address the JVM resolves it to. */
    public synchronized void start(String host) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        server.createContext("/", this::handle);
        server.start();
        servers.put(host, server);
    }

    /** TLS with the certificate of "https.keystore", as the panel's hosts serve it. */
    public SSLContext ssl() throws Exception {
        char[] password = data.getProperty("https.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(data.getProperty("https.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    public synchronized void stop(String host) {
        HttpServer server = servers.remove(host);
        if (server != null) server.stop(0);
    }

    public synchronized void stopAll() {
        for (String host : new ArrayList<>(servers.keySet())) stop(host);
    }

    /** A value of the data, as the panel holds it now. */
    public synchronized String get(String key) {
        return data.getProperty(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        int status = 200;
        synchronized (this) {
            switch (path) {
                case "/unco/login-user-v2.php":
                    body = login(form).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/unco/verify-user-v3.php":
                    body = encrypt(verify(form)).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/unco/logout.php":
                    body = logout(form).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/appversion.json":
                    body = json(data.getProperty("version.code"), data.getProperty("version.link")).getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    String apk = data.getProperty("version.apk");
                    if (path.equals(java.net.URI.create(data.getProperty("version.link")).getPath()) && new File(apk).isFile()) {
                        body = Files.readAllBytes(new File(apk).toPath());
                    } else {
                        body = "not found".getBytes(StandardCharsets.UTF_8);
                        status = 404;
                    }
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String login(Map<String, String> form) throws IOException {
        String name = form.getOrDefault("UName", "");
        String deviceId = form.getOrDefault("deviceId", "");
        if ("1".equals(form.get("istestAccount"))) {
            Set<String> used = list(data.getProperty("test.devices", ""));
            if (used.contains(deviceId) || account(name, "id") != null) {
                return json("false", "test account already used on this device");
            }
            long seconds = Long.parseLong(data.getProperty("test.seconds"));
            String id = nextId();
            set(name, "id", id);
            set(name, "password", form.getOrDefault("UPass", ""));
            set(name, "test", "1");
            set(name, "quota", data.getProperty("test.quota"));
            set(name, "used", "0");
            set(name, "expiry", Instant.now().plusSeconds(seconds).toString());
            set(name, "devices", deviceId);
            for (String field : new String[]{"title", "days", "website", "irancell", "hamrah", "wifi", "rightel"}) {
                set(name, field, data.getProperty("test." + field, ""));
            }
            used.add(deviceId);
            data.setProperty("test.devices", String.join(",", used));
            save();
            return json("true", id, data.getProperty("test.quota"), String.valueOf(seconds));
        }
        if (account(name, "id") == null || !account(name, "password").equals(form.getOrDefault("UPass", ""))) {
            return json("false", "نام کاربری یا رمز عبور اشتباه است");
        }
        Set<String> devices = list(account(name, "devices"));
        if (!devices.contains(deviceId)) {
            if (devices.size() >= Integer.parseInt(account(name, "deviceLimit"))) {
                return json("false", "تعداد دستگاه های مجاز این اشتراک پر شده است");
            }
            devices.add(deviceId);
            set(name, "devices", String.join(",", devices));
            save();
        }
        return json("true", account(name, "id"), String.valueOf(remaining(name)), String.valueOf(timeLeft(name)));
    }

    private String verify(Map<String, String> form) throws IOException {
        String name = form.getOrDefault("UName", "");
        if (account(name, "id") == null || !account(name, "id").equals(form.get("UId"))
                || !account(name, "password").equals(form.getOrDefault("UPass", ""))
                || !list(account(name, "devices")).contains(form.getOrDefault("deviceId", ""))) {
            return json("false", "start_login_activity");
        }
        long volume = Math.max(0, Long.parseLong(form.getOrDefault("volume", "0")));
        set(name, "used", String.valueOf(Long.parseLong(account(name, "used")) + volume));
        save();
        boolean test = "1".equals(account(name, "test"));
        if (test && timeLeft(name) <= 0) {
            return json("false", "زمان اکانت تست تمام شده است");
        }
        return json("true", String.valueOf(remaining(name)), String.valueOf(timeLeft(name)), account(name, "quota"),
                account(name, "title"), account(name, "days"), account(name, "website"), "0",
                account(name, "irancell"), account(name, "hamrah"), account(name, "wifi"), account(name, "rightel"),
                data.getProperty("version.code"), data.getProperty("version.link"),
                account(name, "status") == null ? "1" : account(name, "status"), account(name, "statusMessage"),
                account(name, "deviceLimit") == null ? "1" : account(name, "deviceLimit"),
                String.valueOf(list(account(name, "devices")).size()));
    }

    private String logout(Map<String, String> form) throws IOException {
        String deviceId = form.getOrDefault("deviceId", "");
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("account.") && key.endsWith(".devices")) {
                Set<String> devices = list(data.getProperty(key));
                if (devices.remove(deviceId)) data.setProperty(key, String.join(",", devices));
            }
        }
        save();
        return json("true");
    }

    // Bytes left; 0 for an unlimited account (quota 0).
    private long remaining(String name) {
        long quota = Long.parseLong(account(name, "quota"));
        return quota == 0 ? 0 : Math.max(0, quota - Long.parseLong(account(name, "used")));
    }

    // Hours to the expiry, or seconds for a test account; 0 once expired.
    private long timeLeft(String name) {
        long seconds = Instant.parse(account(name, "expiry")).getEpochSecond() - Instant.now().getEpochSecond();
        return Math.max(0, "1".equals(account(name, "test")) ? seconds : seconds / 3600);
    }

    private String account(String name, String field) {
        return data.getProperty("account." + name + "." + field);
    }

    private void set(String name, String field, String value) {
        data.setProperty("account." + name + "." + field, value);
    }

    private String nextId() {
        int id = Integer.parseInt(data.getProperty("next.id", "1"));
        data.setProperty("next.id", String.valueOf(id + 1));
        return String.valueOf(id);
    }

    private static Set<String> list(String value) {
        Set<String> items = new LinkedHashSet<>();
        if (value != null) for (String item : value.split(",")) if (!item.isBlank()) items.add(item.trim());
        return items;
    }

    private void save() throws IOException {
        try (FileWriter writer = new FileWriter(dataFile, StandardCharsets.UTF_8)) {
            data.store(writer, "panel stand-in data");
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String json(String... values) {
        List<String> items = new ArrayList<>();
        for (String value : values) {
            StringBuilder item = new StringBuilder("\"");
            for (char c : (value == null ? "" : value).toCharArray()) {
                if (c == '"' || c == '\\') item.append('\\').append(c);
                else if (c < 0x20) item.append(String.format("\\u%04x", (int) c));
                else item.append(c);
            }
            items.add(item.append('"').toString());
        }
        return "[" + String.join(",", items) + "]";
    }

    // The verify answer: AES (ECB, PKCS5) with the SHA-256 of "key" as the key, as Base64 text.
    private String encrypt(String answer) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(data.getProperty("key").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(answer.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
