/*
 * Serves each exchange on four daemon threads: handle sends /down/ paths to file, then tries the
 * HTML pages, then dispatches Store/segment/name.do through the APIS table, and answers 404
 * otherwise. API calls run under the class lock and share the seed tree, the SMS codes, the seeded
 * picture names and the upload folder; start replaces all of these through reset before it
 * listens. Req parses the query and an urlencoded or multipart body up front, and auth must pass
 * before the handler runs, except for the open storeApi names. A Fail from a handler becomes
 * status false with its message, and any other runtime exception gives a generic busy message.
 */
package com.norveren.teabusiness.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Replacement for the shop's backend, written from the app's callers: the
 * Store/&lt;segment&gt;/&lt;name&gt;.do APIs, files under down/store/, and the pages the WebView loads.
 * Data lives in memory, loaded from stubs/seed.json (system property teabusiness.seed); it
 * listens on loopback only. This class holds start/stop, routing, the reply envelope, sign-in
 * checks, form and multipart parsing, file serving and the pages; the APIs are in *Api.java.
 */
public class BackendServer {

    interface Api {
        JsonObject call(String name, Req r);
    }

    /** A business failure: the reply carries status false and this message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private static final Map<String, Api> APIS = Map.of("storeApi", StoreApi::call, "goodsApi", GoodsApi::call,
            "ordersApi", OrdersApi::call, "backOrdersApi", OrdersApi::back, "freightTemplateApi", FreightApi::call,
            "storeRushApi", RushApi::call, "backCardApi", BankApi::card, "storeDepositApi", BankApi::deposit);
    /** storeApi calls made before sign-in (or, for log out, without a token). */
    private static final Set<String> OPEN = Set.of("storeLogin", "storeGetNote", "doStoreRegist", "doForgetPassWord", "reloginStore");
    private static final Pattern API = Pattern.compile("/Store/(\\w+)/(\\w+)\\.do");
    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?( [\\d:]+)?");
    private static final Pattern PIC = Pattern.compile("[\\w.-]+\\.(png|jpg)");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RANDOM = new SecureRandom();
    /** mobile -> {code, noteType ("" once used), expiry millis}. */
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final Set<String> SEEDED = new HashSet<>();
    private static HttpServer server;
    private static ExecutorService pool;
    private static int port = 18080;
    private static JsonObject data;
    private static Path uploads;

    public static synchronized void start(int p) {
        stop();
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        port = server.getAddress().getPort();
        server.createContext("/", BackendServer::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdown();
            server = null;
        }
    }

    private static final Runnable STOPPER = BackendServer::stop;

    /**
     * Starts the server once per JVM on the port of the teabusiness.server setting. Robolectric gives
     * each sandbox its own copy of this class: the copy that starts last stops the other and owns the port.
     */
    public static synchronized void ensureStarted() {
        Object owner = System.getProperties().get("teabusiness.server.owner");
        if (server != null && owner == STOPPER) return;
        if (owner instanceof Runnable) ((Runnable) owner).run();
        System.getProperties().put("teabusiness.server.owner", STOPPER);
        String b = System.getProperty("teabusiness.server");
        if (b == null || b.isEmpty()) System.setProperty("teabusiness.server", b = "http://127.0.0.1:18080/");
        int p = URI.create(b).getPort();
        start(p < 0 ? 80 : p);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend replacement listening on " + base() + " (seed " + seedFile() + ")");
    }

    /** Reloads the seed data and forgets SMS codes and uploads. */
    public static synchronized void reset() {
        try (Reader r = Files.newBufferedReader(Paths.get(seedFile()), UTF_8)) {
            SEEDED.clear();
            CODES.clear();
            data = resolve(JsonParser.parseReader(r)).getAsJsonObject();
            uploads = Files.createTempDirectory("teabusiness-down");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data the server now holds (root of the seed tree). */
    public static JsonObject data() {
        return data;
    }

    /** The element of data array {@code key} whose {@code idKey} equals id, or null. */
    public static JsonObject find(String key, String idKey, String id) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), idKey))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The last SMS code sent to a mobile (also printed to the log), or null. */
    public static synchronized String smsCode(String mobile) {
        String[] c = CODES.get(mobile);
        return c == null ? null : c[0];
    }

    /** Base of every URL the server hands out: the teabusiness.server setting, else this port. */
    public static String base() {
        String b = System.getProperty("teabusiness.server");
        if (b == null || b.isEmpty()) b = "http://127.0.0.1:" + port + "/";
        return b.endsWith("/") ? b : b + "/";
    }

    /** Folder holding the uploaded files served under down/store/. */
    public static Path uploadDir() {
        return uploads;
    }

    private static String seedFile() {
        return System.getProperty("teabusiness.seed", "stubs/seed.json");
    }

    /** Turns seed dates "today", "today+3", "today-2 10:20:00" into real ones; notes picture names. */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = TODAY.matcher(s);
            if (m.matches()) {
                return new JsonPrimitive(today().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)))
                        + (m.group(2) == null ? "" : m.group(2)));
            }
            if (PIC.matcher(s).matches()) SEEDED.add(s);
        }
        return e;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Req r = new Req(x);
            Matcher m = API.matcher(path);
            String html;
            if (path.startsWith("/down/")) {
                file(x, path);
            } else if ((html = page(path, r)) != null) {
                send(x, 200, "text/html;charset=UTF-8", html.getBytes(UTF_8));
            } else if (m.matches() && APIS.containsKey(m.group(1))) {
                send(x, 200, "application/json;charset=UTF-8", api(m.group(1), m.group(2), r).toString().getBytes(UTF_8));
            } else {
                send(x, 404, "text/plain;charset=UTF-8", "Not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain;charset=UTF-8", "Server error".getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    /** Runs one API call and wraps its reply in the {status, message, ...} envelope. */
    private static JsonObject api(String segment, String name, Req r) {
        JsonObject out = new JsonObject();
        synchronized (BackendServer.class) {
            try {
                if (!(segment.equals("storeApi") && OPEN.contains(name))) r.auth();
                JsonObject res = APIS.get(segment).call(name, r);
                out.addProperty("status", true);
                out.addProperty("message", "操作成功");
                for (Map.Entry<String, JsonElement> e : res.entrySet()) out.add(e.getKey(), e.getValue());
            } catch (Fail f) {
                out.addProperty("status", false);
                out.addProperty("message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = obj("status", false, "message", "服务器繁忙，请稍后再试");
            }
        }
        System.out.println("[backend] " + segment + "/" + name + " -> " + out.get("status") + " " + out.get("message").getAsString());
        return out;
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        if (!type.startsWith("image/")) x.getResponseHeaders().set("Cache-Control", "no-store");
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    /** down/store/&lt;name&gt;: an uploaded file, else a generated picture for a seeded name; down/app/: the update package. */
    private static void file(HttpExchange x, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] b = null;
        String type = "image/png";
        synchronized (BackendServer.class) {
            if (path.equals("/down/app/" + str(data.getAsJsonObject("version"), "file"))) {
                b = apk();
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/down/store/" + name) && !name.isEmpty() && !name.startsWith(".")) {
                Path p = uploads.resolve(name);
                if (Files.isRegularFile(p)) {
                    b = Files.readAllBytes(p);
                    type = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg"
                            : b.length > 3 && b[0] == 'G' && b[1] == 'I' ? "image/gif" : "image/png";
                } else if (SEEDED.contains(name)) {
                    b = png(name);
                }
            }
        }
        if (b == null) send(x, 404, "text/plain;charset=UTF-8", "Not found".getBytes(UTF_8));
        else send(x, 200, type, b);
    }

    /** A 48x48 PNG in one colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        int[] palette = {0x7CB342, 0x8D6E63, 0xF4A261, 0x2A9D8F, 0xE76F51, 0x6D597A, 0x4D908E, 0xC9A227};
        int rgb = palette[Math.floorMod(name.hashCode(), palette.length)], w = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < w; y++) {
                z.write(0);
                for (int i = 0; i < w; i++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(body);
        d.writeInt(body.length);
        d.write(type.getBytes(ISO_8859_1));
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    /** The update package the toAppHomeIndex download URL names (a zip naming its version). */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(str(data.getAsJsonObject("version"), "latest").getBytes(UTF_8));
        }
        return b.toByteArray();
    }

    /** The HTML pages the WebView loads, or null. */
    private static synchronized String page(String path, Req r) {
        switch (path) {
            case "/Store/storeApi/showAnnualFee.do": {
                JsonObject f = data.getAsJsonObject("annualFee");
                String id = str(f, "annualFeeId");
                return html(str(f, "name"), "<p class=p>¥" + str(f, "price") + " / " + num(f, "years") + "年</p>"
                        + "<p>缴纳年费后，店铺有效期自当前到期日起顺延" + num(f, "years") + "年；试用期内缴纳从试用期结束日起算。</p>"
                        + "<button onclick=\"pay.pay('alipay','" + id + "')\">支付宝支付</button>"
                        + "<button onclick=\"pay.pay('wxpay','" + id + "')\">微信支付</button>");
            }
            case "/Store/storeApi/showStoreDeposit.do":
                return html("保证金认证", "<p class=p>¥" + str(data.getAsJsonObject("deposit"), "amount") + "</p>"
                        + "<p>缴纳保证金的店铺将获得“保证金认证”标识，买家可放心购买。</p>"
                        + "<p>保证金在店铺关闭且无未完成订单、无售后纠纷后可申请退还，退款将原路返回。</p>");
            case "/Store/app/store/store_help.jsp":
                return html("商家手册", "<h4>商品管理</h4><p>在“商品管理”中发布商品：上传封面和详情图片，填写标题、描述、价格、库存，选择分类和运费模板。商品可随时上架、下架或删除。</p>"
                        + "<h4>订单管理</h4><p>待付款订单可改价或取消；买家付款后请及时填写快递公司和单号发货；退款申请需在审核后处理。</p>"
                        + "<h4>运费模板</h4><p>设置默认运费和满件包邮，并可为指定地区单独设置运费。</p>"
                        + "<h4>限时抢购</h4><p>选择在售商品，设置抢购价、数量、限购数和场次，开场前可修改或删除。</p>");
            case "/Store/app/store/agreement_show.jsp":
                return html("商家入驻协议", "<p>一、商家应保证所售茶叶及茶具来源合法、质量合格，描述真实，不得以次充好。</p>"
                        + "<p>二、新入驻店铺享有" + num(data, "trialDays") + "天试用期，试用期满后需缴纳年费方可继续经营。</p>"
                        + "<p>三、商家应在买家付款后及时发货，并妥善处理退款及售后。</p>"
                        + "<p>四、平台有权对违反本协议的店铺采取限制经营等措施。</p>");
            case "/Store/app/store/goods_show.jsp": {
                JsonObject g = find("goods", "goodsId", r.s("goodsId"));
                return g == null ? html("商品不存在", "<p>该商品已下架或被删除。</p>")
                        : html(str(g, "title"), "<img src=\"" + url(str(g, "pic")) + "\" width=160><p class=p>¥" + str(g, "price")
                        + "</p><p>" + str(g, "depict") + "</p>");
            }
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title><style>body{font-family:sans-serif;padding:12px;color:#333}.p{color:#e4393c;font-size:22px}"
                + "button{width:100%;margin:8px 0;padding:10px;font-size:16px;color:#fff;background:#4caf50;border:0}</style></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** One request: form fields (query, urlencoded or multipart), file parts, headers, signed-in account. */
    static final class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();
        final Headers h;
        JsonObject acct;

        Req(HttpExchange x) throws IOException {
            h = x.getRequestHeaders();
            form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = head("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.toLowerCase().startsWith("multipart/") && m.find()) multipart(body, ("--" + m.group(1)).getBytes(ISO_8859_1));
            else form(new String(body, UTF_8));
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String p : s.split("&")) {
                int i = p.indexOf('=');
                f.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
            }
        }

        private void multipart(byte[] b, byte[] delim) {
            int i = indexOf(b, delim, 0);
            while (i >= 0) {
                int s = i + delim.length;
                if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
                int he = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), s), next = he < 0 ? -1 : indexOf(b, delim, he + 4);
                if (next < 0) break;
                String head = new String(b, s, he - s, UTF_8);
                byte[] content = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null && file != null) files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
                else if (name != null) f.put(name, new String(content, UTF_8));
                i = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] p, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
                for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A form field, trimmed; "" when absent. */
        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        /** A form field that must not be empty; otherwise fails with message. */
        String need(String k, String message) {
            String v = s(k);
            if (v.isEmpty()) throw fail(message);
            return v;
        }

        String head(String k) {
            String v = h.getFirst(k);
            return v == null ? "" : v.trim();
        }

        List<byte[]> files(String part) {
            return files.getOrDefault(part, List.of());
        }

        /** The headers must carry the storeBusinessId and accessToken sign-in handed out. */
        void auth() {
            acct = find("accounts", "storeBusinessId", head("storeBusinessId"));
            String t = head("accessToken");
            if (acct == null || t.isEmpty() || !t.equals(str(acct, "accesstoken"))) throw fail("登录已失效，请重新登录");
        }

        /** The signed-in merchant's store; a storeId header, when sent, must name it. */
        JsonObject store() {
            String sid = str(acct, "storeId"), hs = head("storeId");
            JsonObject s = sid.isEmpty() ? null : find("stores", "storeid", sid);
            if (s == null) throw fail("请先创建店铺");
            if (!hs.isEmpty() && !hs.equals(sid)) throw fail("店铺信息不符");
            return s;
        }
    }

    // ---- helpers shared by the APIs ----

    static Fail fail(String message) {
        return new Fail(message);
    }

    static JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    /** The objects of data array key that belong to store s. */
    static List<JsonObject> mine(String key, JsonObject s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(key)) if (str(e.getAsJsonObject(), "storeId").equals(str(s, "storeid"))) l.add(e.getAsJsonObject());
        return l;
    }

    /** Like find, but only within store s; fails with message when absent. */
    static JsonObject mine(String key, String idKey, String id, JsonObject s, String message) {
        JsonObject o = find(key, idKey, id);
        if (o == null || !str(o, "storeId").equals(str(s, "storeid"))) throw fail(message);
        return o;
    }

    static void remove(String key, JsonObject o) {
        arr(key).asList().removeIf(e -> e == o);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static JsonArray map(List<JsonObject> l, Function<JsonObject, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(f.apply(o));
        return a;
    }

    /** One page of l (fields page, max) under key, with sum = the total count. */
    static JsonObject page(List<JsonObject> l, Req r, String key, Function<JsonObject, JsonElement> f) {
        int page = Math.max(1, toInt(r.s("page"), 1)), max = Math.min(100, Math.max(1, toInt(r.s("max"), 10)));
        int from = Math.min(l.size(), (page - 1) * max);
        return obj(key, map(l.subList(from, Math.min(l.size(), from + max)), f), "sum", l.size());
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static BigDecimal dec(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    /** A money input: a non-negative amount with at most two decimals, scaled to two. */
    static BigDecimal money(String v, String label) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.signum() >= 0 && d.stripTrailingZeros().scale() <= 2) return d.setScale(2);
        } catch (RuntimeException ignored) {
        }
        throw fail(label + "格式不正确");
    }

    /** A count input: a non-negative integer. */
    static int count(String v, String label) {
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 0) return n;
        } catch (RuntimeException ignored) {
        }
        throw fail(label + "格式不正确");
    }

    /** The ids of a comma-separated list, empty segments and "null" dropped. */
    static List<String> ids(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty() && !s.equals("null")).collect(Collectors.toList());
    }

    static String newId() {
        int n = num(data, "nextId") + 1;
        data.addProperty("nextId", n);
        return String.valueOf(n);
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Full URL of a file under down/store/ ("" for none). */
    static String url(String file) {
        return file.isEmpty() ? "" : base() + "down/store/" + file;
    }

    /** Stores an uploaded file in the temp folder; returns its name under down/store/. */
    static String save(byte[] b) {
        if (b.length == 0) throw fail("图片不能为空");
        String name = "up" + newId() + ((b[0] & 0xff) == 0xff ? ".jpg" : ".png");
        try {
            Files.write(uploads.resolve(name), b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    /** Issues a random SMS code for mobile and noteType, valid ten minutes, and logs it. */
    static void issueCode(String mobile, String type) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        CODES.put(mobile, new String[]{code, type, String.valueOf(System.currentTimeMillis() + 600_000)});
        System.out.println("SMS code for " + mobile + " (noteType " + type + "): " + code);
    }

    /** The code given must be the unused, unexpired one issued for mobile and noteType. */
    static void checkCode(String mobile, String type, String given) {
        String[] c = CODES.get(mobile);
        if (c == null || !c[1].equals(type) || !c[0].equals(given)) throw fail("验证码错误");
        if (Long.parseLong(c[2]) < System.currentTimeMillis()) throw fail("验证码已过期，请重新获取");
        c[1] = "";
    }
}
