package com.norveren.teabusiness.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.norveren.teabusiness.server.BackendServer.*;

/**
 * Replacement for the backend's ordersApi and backOrdersApi segments: buyers' orders and their
 * state changes, express companies with their tracking, provinces, refund requests.
 */
final class OrdersApi {

    private OrdersApi() {
    }

    static JsonObject call(String n, Req r) {
        switch (n) {
            case "findProvince":
                return obj("data", arr("provinces").deepCopy());
            case "findAllExpressage":
                return obj("data", map(list("expressages"), e -> obj("expressageid", num(e, "expressageid"), "expressagename", str(e, "expressagename"))));
            default:
        }
        JsonObject s = r.store();
        switch (n) {
            case "findOrderListApi": {
                int state = count(r.s("ordersstate"), "订单状态");
                if (state < 1 || state > 7) throw fail("订单状态错误");
                List<JsonObject> l = mine("orders", s).stream().filter(o -> num(o, "ordersState") == state)
                        .sorted(Comparator.comparing((JsonObject o) -> str(o, "addTime")).reversed()).collect(Collectors.toList());
                return page(l, r, "orderList", o -> obj("ordersId", str(o, "ordersId"), "ordersNum", str(o, "ordersNum"),
                        "totalPrice", total(o).toPlainString(), "freight", dec(o, "freight").toPlainString(),
                        "ordergoods", map(lines(o), g -> obj("goodstitle", str(g, "goodstitle"), "pic", url(str(g, "pic")), "goodspic", url(str(g, "pic"))))));
            }
            case "findOrderApiDetail": {
                JsonObject o = order(r.s("ordersid"), s), e = express(o);
                return obj("ordersId", str(o, "ordersId"), "ordersNum", str(o, "ordersNum"), "addTime", str(o, "addTime"),
                        "receiptName", str(o, "receiptName"), "phoneNum", str(o, "phoneNum"), "receiptSite", str(o, "receiptSite"),
                        "matterRemark", str(o, "matterRemark"), "totalPrice", total(o), "freight", dec(o, "freight"),
                        "ordersState", num(o, "ordersState"), "backState", num(o, "backState"),
                        "expressagename", str(e, "expressagename"), "expressageNo", str(o, "expressageNo"),
                        "goodsInfo", map(lines(o), g -> obj("goodstitle", str(g, "goodstitle"), "pic", url(str(g, "pic")),
                                "goodsprice", dec(g, "goodsprice"), "goodsnum", num(g, "goodsnum"), "goodspic", url(str(g, "pic")))));
            }
            case "changeOrderState": {
                JsonObject o = order(r.s("ordersid"), s);
                int state = num(o, "ordersState"), back = num(o, "backState");
                switch (r.s("operatingState")) {
                    case "5":
                        if (state != 1) throw fail("只有待付款订单可以取消");
                        o.addProperty("ordersState", 6);
                        o.addProperty("cancelTime", now());
                        return obj("message", "订单已取消");
                    case "2":
                        if (state != 2) throw fail("只有待发货订单可以发货");
                        ship(o, r);
                        o.addProperty("ordersState", 3);
                        o.addProperty("sendTime", now());
                        return obj("message", "发货成功");
                    case "3":
                    case "4": {
                        JsonObject b = find("backorders", "ordersid", str(o, "ordersId"));
                        if (state != 7 || back != 1 || b == null) throw fail("该退款申请已处理");
                        if (r.s("operatingState").equals("3")) {
                            o.addProperty("backState", 2);
                            return obj("message", "已同意退款");
                        }
                        b.addProperty("checkResult", r.need("checkResult", "请填写拒绝原因"));
                        o.addProperty("backState", 3);
                        return obj("message", "已拒绝退款");
                    }
                    default:
                        throw fail("操作状态错误");
                }
            }
            case "ordersDelete": {
                JsonObject o = order(r.s("ordersId"), s);
                if (num(o, "ordersState") != 6) throw fail("只有已关闭的订单可以删除");
                remove("orders", o);
                return obj("message", "订单已删除");
            }
            case "changeOrderMoney": {
                JsonObject o = order(r.s("ordersid"), s);
                if (num(o, "ordersState") != 1) throw fail("只有待付款订单可以改价");
                BigDecimal amount = money(r.s("goodsamount"), "商品金额"), freight = money(r.s("freight"), "运费");
                if (amount.signum() <= 0) throw fail("商品金额必须大于0");
                o.addProperty("goodsamount", amount.toPlainString());
                o.addProperty("freight", freight.toPlainString());
                return obj("message", "改价成功");
            }
            case "findOrdersExpressage": {
                JsonObject o = order(r.s("ordersid"), s), e = express(o);
                if (e == null || str(o, "expressageNo").isEmpty()) throw fail("该订单暂无物流信息");
                JsonObject t = track(e, str(o, "expressageNo"));
                return obj("state", str(t, "state"), "expressageName", str(e, "expressagename"), "expressageNo", str(o, "expressageNo"),
                        "ordersNum", str(o, "ordersNum"), "expressage", t.getAsJsonArray("steps").deepCopy());
            }
            case "updateOrdersExpressage": {
                JsonObject o = order(r.s("ordersid"), s);
                if (num(o, "ordersState") != 3) throw fail("只有已发货订单可以修改物流");
                ship(o, r);
                return obj("message", "物流信息已修改");
            }
            default:
                throw fail("接口不存在");
        }
    }

    static JsonObject back(String n, Req r) {
        if (!n.equals("findBackOrders")) throw fail("接口不存在");
        JsonObject o = order(r.s("ordersid"), r.store()), b = find("backorders", "ordersid", str(o, "ordersId"));
        if (b == null) throw fail("该订单没有退款申请");
        return obj("data", obj("cause", str(b, "cause"), "price", str(b, "price"), "remark", str(b, "remark"), "ordersid", str(b, "ordersid")));
    }

    /** Sales of the store's paid orders (states 2-5) by order date: today, last 7 days, last 30 days, all. */
    static void amounts(JsonObject s, JsonObject out) {
        LocalDate t = today();
        BigDecimal[] sum = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonObject o : mine("orders", s)) {
            int st = num(o, "ordersState");
            if (st < 2 || st > 5) continue;
            LocalDate d = LocalDate.parse(str(o, "addTime").substring(0, 10));
            int[] days = {0, 6, 29};
            for (int i = 0; i < 3; i++) if (!d.isBefore(t.minusDays(days[i]))) sum[i] = sum[i].add(total(o));
            sum[3] = sum[3].add(total(o));
        }
        out.addProperty("dayAmount", sum[0]);
        out.addProperty("weekAmount", sum[1]);
        out.addProperty("monthAmount", sum[2]);
        out.addProperty("totalAmount", sum[3]);
    }

    private static JsonObject order(String id, JsonObject s) {
        return mine("orders", "ordersId", id, s, "订单不存在");
    }

    private static BigDecimal total(JsonObject o) {
        return dec(o, "goodsamount").add(dec(o, "freight"));
    }

    private static List<JsonObject> lines(JsonObject o) {
        return o.getAsJsonArray("goods").asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private static List<JsonObject> list(String key) {
        return arr(key).asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private static JsonObject express(JsonObject o) {
        return find("expressages", "expressageid", str(o, "expressageId"));
    }

    /** Sets the order's express company and waybill number (ship or change). */
    private static void ship(JsonObject o, Req r) {
        JsonObject e = find("expressages", "expressageid", r.s("expressageid"));
        if (e == null) throw fail("请选择快递公司");
        String no = r.need("expressageno", "请输入快递单号");
        if (!no.matches("[A-Za-z0-9]{6,30}")) throw fail("快递单号格式不正确");
        o.addProperty("expressageId", num(e, "expressageid"));
        o.addProperty("expressageNo", no);
        track(e, no);
    }

    /** The company's tracking of a waybill; a new waybill starts with the shipping step. */
    private static JsonObject track(JsonObject e, String no) {
        JsonObject tracks = e.getAsJsonObject("tracks");
        if (!tracks.has(no)) {
            JsonArray steps = new JsonArray();
            steps.add(obj("acceptTime", now(), "acceptStation", "商家已发货，等待" + str(e, "expressagename") + "揽收"));
            tracks.add(no, obj("state", "已发货", "steps", steps));
        }
        return tracks.getAsJsonObject(no);
    }
}
