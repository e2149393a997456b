package com.norveren.teabusiness.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static com.norveren.teabusiness.server.BackendServer.*;

/**
 * Replacement for the backend's freightTemplateApi segment. A template: carryModePiece = default
 * freight, carryModePostage = pieces for free shipping (0 none); each proviso the same for the
 * provinces in region (ids) / regionName: pieceno = freight, postage = pieces for free shipping.
 */
final class FreightApi {

    private FreightApi() {
    }

    static JsonObject call(String n, Req r) {
        JsonObject s = r.store();
        switch (n) {
            case "findFreightTemplateList":
                return obj("data", map(mine("freightTemplates", s), t -> {
                    JsonObject o = t.deepCopy();
                    o.remove("storeId");
                    return o;
                }));
            case "insertFreightTemplate": {
                JsonObject t = obj("fareTemplateId", newId(), "storeId", str(s, "storeid"));
                fill(t, r);
                arr("freightTemplates").add(t);
                return obj("message", "运费模板添加成功");
            }
            case "updateFreightTemplate":
                fill(template(r, s), r);
                return obj("message", "运费模板修改成功");
            case "deleteFreightTemplate":
                remove("freightTemplates", template(r, s));
                return obj("message", "删除成功");
            default:
                throw fail("接口不存在");
        }
    }

    /** The template as findGoodsDetail's freightTemplateInfoVo. */
    static JsonObject vo(JsonObject t) {
        JsonArray p = new JsonArray();
        t.getAsJsonArray("inclPostageProvisos").forEach(e -> p.add(obj("regionName", str(e.getAsJsonObject(), "regionName"),
                "postage", dec(e.getAsJsonObject(), "postage"), "pieceno", dec(e.getAsJsonObject(), "pieceno"))));
        return obj("fareTemplateId", str(t, "fareTemplateId"), "tepleteName", str(t, "tepleteName"),
                "carryModePostage", dec(t, "carryModePostage"), "carryModePiece", dec(t, "carryModePiece"),
                "inclPostageProvisos", p);
    }

    private static JsonObject template(Req r, JsonObject s) {
        return mine("freightTemplates", "fareTemplateId", r.s("fareTemplateId"), s, "运费模板不存在");
    }

    /** Name, defaults and the rows list[i].pieceno/postage/region/regionName; the rows replace the old ones. */
    private static void fill(JsonObject t, Req r) {
        String name = r.need("tepleteName", "请输入模板名称");
        BigDecimal piece = money(r.s("carryModePiece"), "默认运费");
        int postage = count(r.s("carryModePostage"), "包邮件数");
        JsonArray rows = new JsonArray();
        for (int i = 0; r.f.containsKey("list[" + i + "].region"); i++) {
            String k = "list[" + i + "].", region = r.need(k + "region", "请选择地区");
            for (String id : ids(region)) if (find("provinces", "provinceid", id) == null) throw fail("地区不存在");
            rows.add(obj("region", region, "regionName", r.need(k + "regionName", "请选择地区"),
                    "pieceno", money(r.s(k + "pieceno"), "指定地区运费"), "postage", count(r.s(k + "postage"), "指定地区包邮件数")));
        }
        t.addProperty("tepleteName", name);
        t.addProperty("carryModePiece", piece);
        t.addProperty("carryModePostage", postage);
        t.add("inclPostageProvisos", rows);
    }
}
