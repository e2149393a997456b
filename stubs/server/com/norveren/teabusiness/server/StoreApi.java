package com.norveren.teabusiness.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.norveren.teabusiness.server.BackendServer.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Replacement for the backend's storeApi segment: accounts (sign-in, SMS codes, register,
 * passwords, phone, nickname, avatar), the store (create, info, pictures), the update check
 * and the annual fee signature. No payment is ever confirmed here.
 */
final class StoreApi {

    private static final byte[] PAY_KEY = new byte[32];

    static {
        RANDOM.nextBytes(PAY_KEY);
    }

    private StoreApi() {
    }

    static JsonObject call(String n, Req r) {
        JsonObject a = r.acct;
        switch (n) {
            case "storeLogin": {
                JsonObject u = account(r.s("account"));
                if (u == null || !str(u, "password").equals(r.f.get("password"))) throw fail("账号或密码错误");
                u.addProperty("equipmentNo", r.s("equipmentNo"));
                return session(u, "登录成功");
            }
            case "storeGetNote": {
                String m = mobile(r.s("mobile")), t = r.s("noteType");
                JsonObject u = account(m);
                if (!List.of("1", "2", "3", "6").contains(t)) throw fail("短信类型错误");
                if (t.equals("1") && u != null) throw fail("该手机号已注册");
                if (t.equals("6") && u == null) throw fail("该手机号未注册");
                if (t.equals("3") && u != null && num(u, "isBinding") != 0) throw fail("该手机号已被绑定");
                if (t.equals("2") && (u == null || u != find("accounts", "storeBusinessId", r.head("storeBusinessId")))) throw fail("手机号与当前账号不符");
                issueCode(m, t);
                return obj("message", "验证码已发送");
            }
            case "doStoreRegist": {
                String m = mobile(r.s("mobile")), pw = password(r);
                if (account(m) != null) throw fail("该手机号已注册");
                checkCode(m, "1", r.s("noteCheck"));
                JsonObject u = obj("storeBusinessId", newId(), "account", m, "password", pw, "nickName", "茶商" + m.substring(7),
                        "headPic", str(data(), "defaultHead"), "isBinding", 1, "storeId", "", "equipmentNo", r.s("equipmentNo"));
                arr("accounts").add(u);
                return session(u, "注册成功");
            }
            case "doForgetPassWord": {
                String m = mobile(r.s("mobile")), pw = password(r);
                JsonObject u = account(m);
                if (u == null) throw fail("该手机号未注册");
                checkCode(m, "6", r.s("noteCheck"));
                u.addProperty("password", pw);
                return obj("message", "密码已重置，请重新登录");
            }
            case "updateStorePassword": {
                String pw = password(r);
                if (!r.s("noteType").equals("2")) throw fail("短信类型错误");
                checkCode(str(a, "account"), "2", r.s("noteCheck"));
                a.addProperty("password", pw);
                return obj("message", "密码修改成功");
            }
            case "bindStoreMobile": {
                String m = mobile(r.s("mobile"));
                JsonObject u = account(m);
                if (u != null && u != a) throw fail("该手机号已被绑定");
                checkCode(m, "3", r.s("noteCheck"));
                a.addProperty("account", m);
                a.addProperty("isBinding", 1);
                return obj("message", "绑定成功");
            }
            case "updateStoreMobile": {
                if (!r.s("mobile").equals(str(a, "account"))) throw fail("原手机号不正确");
                if (!str(a, "password").equals(r.f.get("password"))) throw fail("密码错误");
                String m = mobile(r.s("newMobile"));
                if (account(m) != null) throw fail("该手机号已被注册");
                checkCode(m, "3", r.s("noteCheck"));
                a.addProperty("account", m);
                return obj("message", "手机号修改成功");
            }
            case "updateUserNickName": {
                String nick = r.need("nickName", "请输入昵称");
                if (nick.length() > 20) throw fail("昵称不能超过20个字");
                a.addProperty("nickName", nick);
                return obj("message", "昵称修改成功");
            }
            case "reloginStore": {
                JsonObject u = find("accounts", "storeBusinessId", r.head("storeBusinessId"));
                if (u == null) throw fail("账号不存在");
                u.remove("accesstoken");
                return obj("message", "已退出登录");
            }
            case "uploadStoreBusinessHead":
                a.addProperty("headPic", save(one(r, "picture")));
                return obj("pic", url(str(a, "headPic")), "message", "头像上传成功");
            case "toAppHomeIndex": {
                JsonObject v = data().getAsJsonObject("version");
                String client = r.head("clientVersion");
                int up = cmp(client, str(v, "force")) < 0 ? 2 : cmp(client, str(v, "latest")) < 0 ? 1 : 0;
                return obj("data", obj("downUrl", base() + "down/app/" + str(v, "file"), "isUpdate", up));
            }
            case "doShopslocatedApp": {
                if (!str(a, "storeId").isEmpty()) throw fail("您已创建店铺");
                JsonObject s = obj("storeid", newId(), "storename", r.need("storename", "请输入店铺名称"), "tel", str(a, "account"));
                place(s, r);
                s.addProperty("businessdate", "");
                s.addProperty("pic", "");
                s.addProperty("backpic", "");
                s.addProperty("trialEnd", today().plusDays(num(data(), "trialDays") - 1).toString());
                s.addProperty("paidUntil", "");
                s.addProperty("blance", 0);
                s.add("storePics", new JsonArray());
                arr("stores").add(s);
                a.addProperty("storeId", str(s, "storeid"));
                return obj("data", storeJson(s), "message", "店铺创建成功");
            }
            case "updateShopInfo": {
                JsonObject s = r.store();
                String name = r.need("storename", "请输入店铺名称");
                place(s, r);
                s.addProperty("storename", name);
                s.addProperty("tel", r.s("tel"));
                s.addProperty("businessdate", r.s("businessdate"));
                return obj("message", "保存成功");
            }
            case "findStoreInfo": {
                JsonObject s = r.store();
                return obj("pic", url(str(s, "pic")), "backpic", url(str(s, "backpic")), "storePics",
                        map(pics(s), p -> obj("storepicid", str(p, "storepicid"), "pic", url(str(p, "pic")))));
            }
            case "uploadStoreHead":
            case "uploadBackGroudPic": {
                String key = n.equals("uploadStoreHead") ? "pic" : "backpic", name = save(one(r, "picture"));
                r.store().addProperty(key, name);
                return obj(key, name, "message", "上传成功");
            }
            case "updateStorePics": {
                JsonObject s = r.store();
                List<String> del = ids(r.s("storePicIds"));
                if (del.isEmpty() && r.files("picture").isEmpty()) throw fail("请选择图片");
                s.getAsJsonArray("storePics").asList().removeIf(p -> del.contains(str(p.getAsJsonObject(), "storepicid")));
                for (byte[] b : r.files("picture")) s.getAsJsonArray("storePics").add(obj("storepicid", newId(), "pic", save(b)));
                return obj("message", del.isEmpty() ? "图片上传成功" : "图片删除成功");
            }
            case "doSortStoreDetailPic": {
                JsonObject s = r.store();
                List<JsonObject> old = pics(s), sorted = new ArrayList<>();
                for (String id : ids(r.s("storePicIds"))) {
                    JsonObject p = old.stream().filter(o -> str(o, "storepicid").equals(id)).findFirst().orElseThrow(() -> fail("图片不存在"));
                    if (!sorted.contains(p)) sorted.add(p);
                }
                for (JsonObject p : old) if (!sorted.contains(p)) sorted.add(p);
                s.add("storePics", map(sorted, p -> p));
                return obj("message", "排序已保存");
            }
            case "createAnnualFeeSign":
                return obj("signature", sign(r), "message", "签名成功");
            default:
                throw fail("接口不存在");
        }
    }

    /** The Store object of the login reply and doShopslocatedApp: status, days and amounts from dates and orders. */
    static JsonObject storeJson(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("trialEnd");
        o.remove("paidUntil");
        o.remove("storePics");
        LocalDate t = today();
        String paid = str(s, "paidUntil"), trial = str(s, "trialEnd");
        if (!paid.isEmpty() && !LocalDate.parse(paid).isBefore(t)) {
            o.addProperty("storeStatus", 1);
            o.addProperty("restDay", 0);
            o.addProperty("endTime", paid);
        } else if (!trial.isEmpty() && !LocalDate.parse(trial).isBefore(t)) {
            o.addProperty("storeStatus", 0);
            o.addProperty("restDay", ChronoUnit.DAYS.between(t, LocalDate.parse(trial)) + 1);
            o.addProperty("endTime", trial);
        } else {
            o.addProperty("storeStatus", 2);
            o.addProperty("restDay", 0);
            o.addProperty("endTime", paid.isEmpty() ? trial : paid);
        }
        OrdersApi.amounts(s, o);
        return o;
    }

    /** The login/register reply: a fresh access token and the user with its store. */
    private static JsonObject session(JsonObject u, String message) {
        u.addProperty("accesstoken", UUID.randomUUID().toString().replace("-", ""));
        JsonObject s = str(u, "storeId").isEmpty() ? null : find("stores", "storeid", str(u, "storeId"));
        JsonObject o = obj("storeBusinessId", str(u, "storeBusinessId"), "accesstoken", str(u, "accesstoken"), "account", str(u, "account"),
                "headPic", url(str(u, "headPic")), "nickName", str(u, "nickName"), "isBinding", num(u, "isBinding"), "message", message);
        if (s != null) {
            o.addProperty("storeId", str(s, "storeid"));
            o.add("store", storeJson(s));
        }
        return o;
    }

    private static JsonObject account(String mobile) {
        return find("accounts", "account", mobile);
    }

    private static String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return m;
    }

    private static String password(Req r) {
        String pw = r.s("password");
        if (pw.length() < 6 || pw.length() > 20) throw fail("密码长度应为6-20位");
        return pw;
    }

    private static byte[] one(Req r, String part) {
        if (r.files(part).isEmpty()) throw fail("请选择图片");
        return r.files(part).get(0);
    }

    private static List<JsonObject> pics(JsonObject s) {
        List<JsonObject> l = new ArrayList<>();
        s.getAsJsonArray("storePics").forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    /** Address, province, city, region and the location of the create and info forms. */
    private static void place(JsonObject s, Req r) {
        BigDecimal lon = coordinate(r.s("longitude"), 180), lat = coordinate(r.s("latitude"), 90);
        for (String k : new String[]{"address", "province", "city", "region"}) s.addProperty(k, r.need(k, "请选择店铺地址"));
        s.addProperty("longitude", lon);
        s.addProperty("latitude", lat);
    }

    private static BigDecimal coordinate(String v, int limit) {
        try {
            BigDecimal d = new BigDecimal(v).setScale(6, RoundingMode.HALF_UP);
            if (d.signum() != 0 && d.abs().compareTo(BigDecimal.valueOf(limit)) <= 0) return d;
        } catch (RuntimeException ignored) {
        }
        throw fail("请在地图上选择店铺位置");
    }

    private static int cmp(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = part(x, i), q = part(y, i);
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        String d = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** Records an unpaid fee order and signs it for Alipay (type 1) or WeChat (type 2). */
    private static String sign(Req r) {
        JsonObject fee = data().getAsJsonObject("annualFee"), s = r.store();
        if (!str(fee, "annualFeeId").equals(r.s("annualFeeId"))) throw fail("年费信息不存在");
        String type = r.s("type"), no = "AF" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + newId();
        if (!type.equals("1") && !type.equals("2")) throw fail("请选择支付方式");
        arr("feeOrders").add(obj("outTradeNo", no, "storeId", str(s, "storeid"), "annualFeeId", str(fee, "annualFeeId"), "type", type,
                "amount", str(fee, "price"), "addTime", now(), "paid", false));
        TreeMap<String, String> p = new TreeMap<>();
        if (type.equals("1")) {
            p.put("app_id", "2021000000000000");
            p.put("method", "alipay.trade.app.pay");
            p.put("charset", "utf-8");
            p.put("timestamp", now());
            p.put("biz_content", obj("out_trade_no", no, "total_amount", str(fee, "price"), "subject", str(fee, "name")).toString());
            StringBuilder b = new StringBuilder();
            p.forEach((k, v) -> b.append(k).append('=').append(URLEncoder.encode(v, UTF_8)).append('&'));
            // Alipay checks an RSA signature made with the merchant's private key and named by a
            // sign_type field, which this map lacks; here the value is an HMAC-SHA256 of the
            // TreeMap's toString(), keyed by PAY_KEY, which is drawn at random each run, so Alipay
            // would not accept it.
            return b + "sign=" + URLEncoder.encode(hmac(p.toString()), UTF_8);
        }
        p.put("appid", "wx0000000000000000");
        p.put("partnerid", "1900000000");
        p.put("prepayid", "wx" + no);
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package", "Sign=WXPay");
        JsonObject o = new JsonObject();
        p.forEach(o::addProperty);
        // WeChat Pay signs the "k=v&...&key=" string with the merchant key; this instead hashes
        // the TreeMap's toString() with the random PAY_KEY, so the result has the form of a
        // signature but would not pass WeChat's check.
        o.addProperty("sign", hmac(p.toString()).toUpperCase());
        return o.toString();
    }

    private static String hmac(String text) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(PAY_KEY, "HmacSHA256"));
            StringBuilder b = new StringBuilder();
            for (byte x : m.doFinal(text.getBytes(UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
