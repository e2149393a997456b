package com.norveren.teabusiness.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.norveren.teabusiness.server.BackendServer.*;

/** Replacement for the backend's goodsApi segment: goods, their pictures, system and custom goods types. */
final class GoodsApi {

    private static final int MAX_PICS = 16;
    private static final Map<String, String> SORTS = Map.of("1", "sellNum", "2", "stock", "3", "price");

    private GoodsApi() {
    }

    static JsonObject call(String n, Req r) {
        JsonObject s = r.store();
        switch (n) {
            case "findGoodsApiListByStore": {
                String put = r.s("isputAway");
                if (!put.equals("0") && !put.equals("1")) throw fail("商品状态错误");
                // filtratee: the sort (enums.GoodsSequence: 1 销量, 2 库存, 3 价格), highest first, then newest
                String by = SORTS.getOrDefault(r.s("filtratee"), "goodsId");
                List<JsonObject> l = mine("goods", s).stream().filter(g -> str(g, "isPutAway").equals(put))
                        .sorted(Comparator.comparing((JsonObject g) -> dec(g, by)).thenComparing(g -> dec(g, "goodsId")).reversed()).collect(Collectors.toList());
                return page(l, r, "data", g -> obj("goodsId", str(g, "goodsId"), "title", str(g, "title"), "price", str(g, "price"),
                        "stock", str(g, "stock"), "sellNum", num(g, "sellNum"), "pic", url(str(g, "pic"))));
            }
            case "isPutAway": {
                JsonObject g = goods(r.s("goodId"), s);
                String put = r.s("isputAway");
                if (!put.equals("0") && !put.equals("1")) throw fail("商品状态错误");
                g.addProperty("isPutAway", Integer.parseInt(put));
                return obj("message", put.equals("1") ? "上架成功" : "下架成功");
            }
            case "deleteGoodsById": {
                JsonObject g = goods(r.s("goodId"), s);
                remove("goods", g);
                arr("rushes").asList().removeIf(e -> str(e.getAsJsonObject(), "goodsId").equals(str(g, "goodsId")));
                return obj("message", "删除成功");
            }
            case "findGoodsDetail": {
                JsonObject g = goods(r.s("goodId"), s), type = find("goodsTypes", "goodstypeid", str(g, "goodstypeId"));
                JsonObject t = find("freightTemplates", "fareTemplateId", str(g, "fareTemplateId"));
                JsonArray detail = new JsonArray();
                g.getAsJsonArray("goodsDetail").forEach(e -> detail.add(obj("goodsdetailid", str(e.getAsJsonObject(), "goodsdetailid"),
                        "pic", url(str(e.getAsJsonObject(), "pic")))));
                return obj("goodsId", str(g, "goodsId"), "title", str(g, "title"), "depict", str(g, "depict"), "price", str(g, "price"),
                        "oldPrice", str(g, "oldPrice"), "stock", str(g, "stock"), "typeName", type == null ? null : str(type, "typename"),
                        "goodstypeId", str(g, "goodstypeId"), "isPutAway", num(g, "isPutAway"), "pic", url(str(g, "pic")), "goodsDetail", detail.size() == 0 ? null : detail,
                        "customTypes", map(customTypes(str(g, "customTypeIds"), s), c -> obj("customTypeId", str(c, "customTypeId"), "typeName", str(c, "typeName"))),
                        "freightTemplateInfoVo", t == null || !str(t, "storeId").equals(str(s, "storeid")) ? null : FreightApi.vo(t));
            }
            case "doSaveGoods": {
                List<byte[]> files = r.files("picture");
                if (files.isEmpty()) throw fail("请上传商品封面");
                if (files.size() > MAX_PICS) throw fail("最多上传" + MAX_PICS + "张图片");
                JsonObject g = obj("goodsId", newId(), "storeId", str(s, "storeid"), "sellNum", 0, "isPutAway", 1);
                fill(g, r, s);
                g.addProperty("pic", save(files.get(0)));
                g.add("goodsDetail", new JsonArray());
                for (byte[] b : files.subList(1, files.size())) g.getAsJsonArray("goodsDetail").add(obj("goodsdetailid", newId(), "pic", save(b)));
                arr("goods").add(g);
                return obj("message", "商品发布成功");
            }
            case "editSaveGoods": {
                JsonObject g = goods(r.s("goodsid"), s);
                fill(g, r, s);
                List<byte[]> files = new ArrayList<>(r.files("picture"));
                List<String> del = ids(r.s("updateGoodsPicIds"));
                JsonArray detail = g.getAsJsonArray("goodsDetail");
                boolean cover = r.s("isUpdateCover").equals("1");
                if (cover && files.isEmpty()) throw fail("请上传商品封面");
                int kept = (int) detail.asList().stream().filter(e -> !del.contains(str(e.getAsJsonObject(), "goodsdetailid"))).count();
                if (1 + kept + files.size() - (cover ? 1 : 0) > MAX_PICS) throw fail("最多上传" + MAX_PICS + "张图片");
                detail.asList().removeIf(e -> del.contains(str(e.getAsJsonObject(), "goodsdetailid")));
                if (cover) g.addProperty("pic", save(files.remove(0)));
                for (byte[] b : files) detail.add(obj("goodsdetailid", newId(), "pic", save(b)));
                return obj("message", "商品修改成功");
            }
            case "goodsShare": {
                JsonObject g = goods(r.s("id"), s);
                if (!r.s("type").equals("1")) throw fail("分享类型错误");
                return obj("pic", url(str(g, "pic")), "url", base() + "Store/app/store/goods_show.jsp?goodsId=" + str(g, "goodsId"),
                        "title", str(g, "title"), "depict", str(g, "depict"));
            }
            case "findGoodsTypeList":
                return obj("data", arr("goodsTypes").deepCopy());
            case "findCustomGoodsTypeList":
                return obj("data", map(mine("customTypes", s), c -> obj("customTypeId", str(c, "customTypeId"), "typeName", str(c, "typeName"))));
            case "insertCustomGoodsType":
                arr("customTypes").add(obj("customTypeId", newId(), "storeId", str(s, "storeid"), "typeName", r.need("typename", "请输入分类名称")));
                return obj("message", "添加成功");
            case "updateGoodsType":
                mine("customTypes", "customTypeId", r.s("goodTypeId"), s, "分类不存在").addProperty("typeName", r.need("typename", "请输入分类名称"));
                return obj("message", "修改成功");
            case "deleteGoodsType":
                remove("customTypes", mine("customTypes", "customTypeId", r.s("goodTypeId"), s, "分类不存在"));
                return obj("message", "删除成功");
            default:
                throw fail("接口不存在");
        }
    }

    static JsonObject goods(String id, JsonObject s) {
        return mine("goods", "goodsId", id, s, "商品不存在");
    }

    /** The store's custom types named in a comma-separated id list (unknown ids dropped). */
    private static List<JsonObject> customTypes(String csv, JsonObject s) {
        List<String> ids = ids(csv);
        return mine("customTypes", s).stream().filter(c -> ids.contains(str(c, "customTypeId"))).collect(Collectors.toList());
    }

    /** The fields of the create and edit forms. */
    private static void fill(JsonObject g, Req r, JsonObject s) {
        String title = r.need("title", "请输入商品标题"), depict = r.need("depict", "请输入商品描述");
        String price = money(r.s("newprice"), "现价").toPlainString(), old = money(r.s("oldprice"), "原价").toPlainString();
        int stock = count(r.s("stock"), "库存");
        if (find("goodsTypes", "goodstypeid", r.s("goodstypeid")) == null) throw fail("请选择商品分类");
        JsonObject t = find("freightTemplates", "fareTemplateId", r.s("fareTemplateId"));
        if (t == null || !str(t, "storeId").equals(str(s, "storeid"))) throw fail("请选择运费模板");
        g.addProperty("title", title);
        g.addProperty("depict", depict);
        g.addProperty("price", price);
        g.addProperty("oldPrice", old);
        g.addProperty("stock", stock);
        g.addProperty("goodstypeId", r.s("goodstypeid"));
        g.addProperty("customTypeIds", customTypes(r.s("goodsCustomTypeIds"), s).stream().map(c -> str(c, "customTypeId")).collect(Collectors.joining(",")));
        g.addProperty("fareTemplateId", str(t, "fareTemplateId"));
    }
}
