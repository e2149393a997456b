package com.norveren.teabusiness.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static com.norveren.teabusiness.server.BackendServer.*;

/**
 * Replacement for the backend's storeRushApi segment (flash sales). One entry per goods; a
 * session groups the store's entries of one rushDate and rushTime (hour); status 0 before it
 * starts, 1 from then on. Entries can be changed or deleted only before their session starts.
 */
final class RushApi {

    private RushApi() {
    }

    static JsonObject call(String n, Req r) {
        JsonObject s = r.store();
        switch (n) {
            case "findStoreRushList": {
                Map<String, List<JsonObject>> sessions = new TreeMap<>(Comparator.reverseOrder());
                for (JsonObject e : mine("rushes", s)) {
                    sessions.computeIfAbsent(str(e, "rushDate") + String.format("%02d", num(e, "rushTime")), k -> new ArrayList<>()).add(e);
                }
                List<JsonObject> l = new ArrayList<>();
                sessions.forEach((k, es) -> l.add(obj("id", k.replace("-", ""), "rushDate", str(es.get(0), "rushDate"),
                        "rushTime", str(es.get(0), "rushTime"), "status", started(es.get(0)) ? 1 : 0,
                        "storeRushGoods", map(es, e -> obj("goodsId", str(e, "goodsId"), "title", str(e, "title"), "depict", str(e, "depict"),
                                "price", str(e, "price"), "oldPrice", str(e, "oldPrice"), "stock", num(e, "stock"),
                                "totalStock", num(e, "totalStock"), "pic", url(str(e, "pic")))))));
                return page(l, r, "data", o -> o);
            }
            case "findRushGoods": {
                List<JsonObject> l = mine("goods", s).stream().filter(g -> num(g, "isPutAway") == 1 && num(g, "stock") > 0 && entry(str(g, "goodsId")) == null)
                        .collect(Collectors.toList());
                return obj("data", map(l, g -> obj("goodsId", str(g, "goodsId"), "title", str(g, "title"), "pic", url(str(g, "pic")),
                        "price", str(g, "price"), "stock", num(g, "stock"), "sellNum", num(g, "sellNum"))));
            }
            case "createStoreRush": {
                JsonObject g = GoodsApi.goods(r.s("goodsId"), s);
                if (num(g, "isPutAway") != 1) throw fail("商品已下架");
                if (entry(str(g, "goodsId")) != null) throw fail("该商品已在抢购中");
                if (r.files("file").isEmpty()) throw fail("请上传抢购封面");
                JsonObject e = obj("goodsId", str(g, "goodsId"), "storeId", str(s, "storeid"));
                fill(e, r, g, 0);
                e.addProperty("pic", save(r.files("file").get(0)));
                arr("rushes").add(e);
                return obj("message", "抢购创建成功");
            }
            case "updateStoreRush": {
                JsonObject e = editable(r.s("goodsId"), s);
                fill(e, r, GoodsApi.goods(r.s("goodsId"), s), num(e, "totalStock") - num(e, "stock"));
                if (!r.files("file").isEmpty()) e.addProperty("pic", save(r.files("file").get(0)));
                return obj("message", "抢购修改成功");
            }
            case "deleteStoreRush":
                remove("rushes", editable(r.s("goodsId"), s));
                return obj("message", "抢购已删除");
            default:
                throw fail("接口不存在");
        }
    }

    private static JsonObject entry(String goodsId) {
        return find("rushes", "goodsId", goodsId);
    }

    private static JsonObject editable(String goodsId, JsonObject s) {
        JsonObject e = mine("rushes", "goodsId", goodsId, s, "抢购不存在");
        if (started(e)) throw fail("抢购已开场，不能修改或删除");
        return e;
    }

    private static boolean started(JsonObject e) {
        return !LocalDateTime.now().isBefore(LocalDate.parse(str(e, "rushDate")).atTime(num(e, "rushTime"), 0));
    }

    /** The form fields; sold = pieces already sold, kept out of the new stock. */
    private static void fill(JsonObject e, Req r, JsonObject g, int sold) {
        String title = r.need("title", "请输入抢购标题"), depict = r.need("depict", "请输入抢购描述");
        BigDecimal price = money(r.s("price"), "抢购价");
        int total = count(r.s("totalStock"), "抢购数量"), limit = count(r.s("limitNum"), "限购数量"), hour = count(r.s("rushTime"), "场次");
        if (price.signum() <= 0) throw fail("抢购价必须大于0");
        if (total <= 0 || total - sold > num(g, "stock")) throw fail("抢购数量不能超过商品库存");
        if (total < sold) throw fail("抢购数量不能少于已售数量" + sold);
        if (limit <= 0 || limit > total) throw fail("限购数量应在1到抢购数量之间");
        LocalDate date;
        try {
            date = LocalDate.parse(r.s("rushDate"));
        } catch (RuntimeException x) {
            throw fail("请选择抢购日期");
        }
        if (hour > 23) throw fail("场次不正确");
        if (!LocalDateTime.now().isBefore(date.atTime(LocalTime.of(hour, 0)))) throw fail("抢购开始时间已过");
        e.addProperty("title", title);
        e.addProperty("depict", depict);
        e.addProperty("price", price.toPlainString());
        e.addProperty("oldPrice", str(g, "price"));
        e.addProperty("totalStock", total);
        e.addProperty("stock", total - sold);
        e.addProperty("limitNum", limit);
        e.addProperty("rushDate", date.toString());
        e.addProperty("rushTime", String.valueOf(hour));
    }
}
