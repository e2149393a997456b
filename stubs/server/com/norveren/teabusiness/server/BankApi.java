package com.norveren.teabusiness.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static com.norveren.teabusiness.server.BackendServer.*;

/** Replacement for the backend's backCardApi (the banks a withdrawal can go to) and storeDepositApi segments. */
final class BankApi {

    private BankApi() {
    }

    static JsonObject card(String n, Req r) {
        if (!n.equals("findBankCard")) throw fail("接口不存在");
        return obj("data", arr("bankCards").deepCopy());
    }

    /** insertStoreDepositInfo: an application to draw money from the store's balance (blance), held pending review. */
    static JsonObject deposit(String n, Req r) {
        if (!n.equals("insertStoreDepositInfo")) throw fail("接口不存在");
        JsonObject s = r.store();
        BigDecimal money = money(r.s("money"), "提款金额"), left = dec(s, "blance").subtract(money);
        if (money.signum() <= 0) throw fail("提款金额必须大于0");
        if (left.signum() < 0) throw fail("提款金额不能超过可提取金额" + dec(s, "blance").setScale(2).toPlainString());
        if (find("bankCards", "bankName", r.s("bankName")) == null) throw fail("请选择银行");
        String card = r.need("accountdeposit", "请输入银行卡号").replace(" ", "");
        if (!card.matches("\\d{12,19}")) throw fail("银行卡号格式不正确");
        arr("deposits").add(obj("id", newId(), "storeId", str(s, "storeid"), "money", money.toPlainString(), "bankName", r.s("bankName"),
                "applyName", r.need("applyName", "请输入持卡人姓名"), "accountdeposit", card, "openBank", r.need("openBank", "请输入开户行"),
                "addTime", now(), "state", "审核中"));
        s.addProperty("blance", left);
        return obj("message", "提款申请已提交，请等待审核");
    }
}
