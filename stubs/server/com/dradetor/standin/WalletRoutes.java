// Stand-in server paths of the wallet jobs: pay token, account, deposit, bank cards, pay password,
// recharge, cashier (balance / bank card / third party), transfer, withdraw and bills.
// Each user keeps balance (user field "balance"), deposit ("deposit"), pay password ("payPwd"), bank cards
// (list "bankCards") and bills (list "bills"); pay orders and card-payment orders are shared lists.
// Dynamic codes ("dynNum") go to s.smsCodes under the phone that would receive them (the card's bank phone,
// or the user's phone for the pay-password reset).
// A payment or recharge by bank card is billing: it answers unpaid unless a test set bankPaymentsSucceed.
// A third-party payment is paid only when the Alipay / WeChat stand-in pays it and notifies (ShareRoutes).
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;
import java.util.UUID;

import static com.dradetor.standin.AccountRoutes.str;
import static com.dradetor.standin.AccountRoutes.userOf;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

public final class WalletRoutes {

    /** Whether payments and recharges by bank card go through; only tests set it. */
    public static volatile boolean bankPaymentsSucceed = false;

    static final String PAY = "pay/";
    static final int MAX_CARDS = 5;
    static final int PAGE_SIZE = 10;

    // the pay error codes the app shows (framework.http.CommonResultToastError)
    static final int ERR_PAY = 4000;
    static final int ERR_ACCOUNT_NOT_EXIST = 4001;
    static final int ERR_PARAM = 4002;
    static final int ERR_BANK_INFO = 4003;
    static final int ERR_NOT_SUPPORT_BANK = 4005;
    static final int ERR_PAY_PWD = 4006;
    static final int ERR_BINDED = 4007;
    static final int ERR_RECHARGE_FAIL = 4008;
    static final int ERR_DYN_NUM = 4009;
    static final int ERR_CASH_NOT_ENOUGH = 4010;
    static final int ERR_NEED_BIND_CARD = 4011;
    static final int ERR_ID_CARD = 4012;

    static final int PAID = 3;

    private WalletRoutes() {
    }

    static void register(final StandInServer s) {
        s.on(PAY + "common/get_token", req -> {
            if (req.user == null) return needLogin();
            String token = UUID.randomUUID().toString().replace("-", "");
            s.list("payTokens", req.uid()).add(token);
            return ok(obj("token", token));
        });
        s.on(PAY + "account/get", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            JsonArray cards = boundCards(s, req.uid());
            JsonObject d = obj("fitPwd", !str(user, "payPwd").isEmpty(), "balance", balance(user),
                    "bankSize", cards.size(), "agreement", s.baseUrl() + "mobile/wallet/agreement",
                    "support", s.baseUrl() + "mobile/wallet/support_bank");
            if (cards.size() > 0) d.add("defaultBank", cardOut(cards.get(0).getAsJsonObject()));
            return ok(d);
        });
        s.on(PAY + "account/sub/get", req -> {
            if (req.user == null) return needLogin();
            if (req.i("subtype", 1) != 1) return fail(ERR_PARAM, "不支持的子账户类型");
            JsonObject user = userOf(s, req);
            long now = System.currentTimeMillis();
            return ok(obj("accountSub", obj("id", req.uid(), "accountId", req.uid(), "subtype", 1, "subtypeStatus", 1,
                    "subtypeDesc", "保证金", "version", 1, "createTime", now, "updateTime", now,
                    "amount", money(user, "deposit"))));
        });
        s.on("deposit/refund", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            BigDecimal deposit = money(user, "deposit");
            if (deposit.signum() <= 0) return fail(ERR_PARAM, "您当前冻结金额为0，无需解冻！");
            user.addProperty("deposit", BigDecimal.ZERO.setScale(2));
            setBalance(user, balance(user).add(deposit));
            addBill(s, user, null, deposit, "保证金解冻", "保证金", "余额", newId(s, "R"), "");
            JsonObject done = ok(null);
            done.addProperty("message", "保证金" + deposit.toPlainString() + "元已解冻到余额");
            return done;
        });

        // ---- orders to pay ----
        s.on(PAY + "recharge/order", req -> {
            if (req.user == null) return needLogin();
            BigDecimal cash = cash(req, "cash");
            if (cash == null) return fail(ERR_PARAM, "充值金额不正确");
            boolean deposit = req.i("type", 0) == 1;
            if (!deposit && cash.compareTo(new BigDecimal("20000")) > 0) return fail(ERR_PARAM, "单笔充值不能超过20000元");
            JsonObject order = newOrder(s, req.uid(), deposit ? "deposit" : "recharge", cash);
            return ok(obj("payOrderId", str(order, "payOrderId"), "orderId", str(order, "orderId")));
        });
        s.on(PAY + "tranfer/order", req -> {
            if (req.user == null) return needLogin();
            BigDecimal cash = cash(req, "cash");
            if (cash == null) return fail(ERR_PARAM, "转账金额不正确");
            JsonObject payee = payee(s, req.p("toCustomerId"), req.p("toCustomerMobile"));
            if (payee == null) return fail(ERR_ACCOUNT_NOT_EXIST, "收款账户不存在");
            if (idOf(payee) == req.uid()) return fail(ERR_PARAM, "不能转账给自己");
            JsonObject order = newOrder(s, req.uid(), "transfer", cash);
            order.addProperty("toCustomerId", idOf(payee));
            order.addProperty("remark", req.p("remark"));
            return ok(obj("payOrderId", str(order, "payOrderId"), "orderId", str(order, "orderId")));
        });
        s.on(PAY + "app/order", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            BigDecimal cash = cash(req, "costMoney");
            if (cash == null) return fail(ERR_PARAM, "支付金额不正确");
            JsonObject payee = payee(s, req.p("toCustomerId"), req.p("toCustomerMobile"));
            if (payee == null) return fail(ERR_ACCOUNT_NOT_EXIST, "收款账户不存在");
            JsonObject order = newOrder(s, req.uid(), "shop", cash);
            order.addProperty("toCustomerId", idOf(payee));
            if (!req.p("orderId").isEmpty()) order.addProperty("orderId", req.p("orderId"));
            order.addProperty("remark", "运费");
            return ok(obj("payOrderId", str(order, "payOrderId"), "orderId", str(order, "orderId")));
        });

        // ---- pay password ----
        s.on(PAY + "account/set_psw", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject user = userOf(s, req);
            if (!str(user, "payPwd").isEmpty()) return fail(ERR_PARAM, "已设置过支付密码");
            if (req.p("psw").isEmpty()) return fail(ERR_PARAM, "支付密码不能为空");
            user.addProperty("payPwd", req.p("psw"));
            return ok(null);
        });
        s.on(PAY + "account/reset_psw", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            if (str(user, "payPwd").isEmpty() || !str(user, "payPwd").equals(req.p("oldPsw"))) {
                return fail(ERR_PAY_PWD, "原支付密码错误");
            }
            if (req.p("newPsw").isEmpty()) return fail(ERR_PARAM, "新支付密码不能为空");
            user.addProperty("payPwd", req.p("newPsw"));
            return ok(null);
        });
        s.on(PAY + "common/get_dyn_num", req -> {
            if (req.user == null) return needLogin();
            sendDynNum(s, str(userOf(s, req), "phone"));
            return ok(obj("sendDynNumResult", true));
        });
        s.on(PAY + "account/forgot_pay_psw", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            if (!takeDynNum(s, str(user, "phone"), req.p("dynNum"))) return fail(ERR_DYN_NUM, "验证码不正确");
            JsonArray cards = boundCards(s, req.uid());
            if (cards.size() == 0) return fail(ERR_NEED_BIND_CARD, "没有为账号绑定银行卡");
            boolean idOk = false;
            for (JsonElement c : cards) {
                if (str(c.getAsJsonObject(), "idCard").equalsIgnoreCase(req.p("accountIdCard"))) idOk = true;
            }
            if (!idOk) return fail(ERR_ID_CARD, "身份证号码错误");
            if (req.p("newPsw").isEmpty()) return fail(ERR_PARAM, "新支付密码不能为空");
            user.addProperty("payPwd", req.p("newPsw"));
            return ok(null);
        });
        s.on(PAY + "account/right_pay_pwd", req -> {
            if (req.user == null) return needLogin();
            String pwd = str(userOf(s, req), "payPwd");
            return ok(obj("rightPayPwd", !pwd.isEmpty() && pwd.equals(req.p("payPwd"))));
        });

        // ---- bank cards ----
        s.on(PAY + "common/get_bank_type", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            String number = req.p("bankId").replace(" ", "");
            if (!number.matches("\\d{15,23}")) return fail(ERR_BANK_INFO, "银行卡号不正确");
            JsonObject bin = bin(s, number);
            if (bin == null) return fail(ERR_NOT_SUPPORT_BANK, "暂不支持该银行卡");
            JsonObject card = obj("name", req.p("name"), "cardNum", number, "bankName", str(bin, "bankName"),
                    "bankType", str(bin, "bankType"), "bankTypeCode", bin.get("bankTypeCode").getAsInt(),
                    "bankTail", tail(number), "bankIcon", "");
            return ok(obj("card", card));
        });
        s.on(PAY + "account/get_all_bank", req -> {
            if (req.user == null) return needLogin();
            JsonArray cards = boundCards(s, req.uid());
            JsonArray out = new JsonArray();
            for (JsonElement c : cards) out.add(cardOut(c.getAsJsonObject()));
            return ok(obj("canBindCard", cards.size() < MAX_CARDS ? 1 : 0, "accountBanks", out));
        });
        s.on(PAY + "account/bind_req_set_pwd", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject user = userOf(s, req);
            if (!str(user, "payPwd").isEmpty()) return fail(ERR_PARAM, "已设置过支付密码");
            if (req.p("payPwd").isEmpty() || !req.p("payPwd").equals(req.p("confirmPayPwd"))) {
                return fail(ERR_PARAM, "两次输入的支付密码不一致");
            }
            JsonObject answer = checkNewCard(s, req, req.p("bankCVV2"));
            if (answer != null) return answer;
            user.addProperty("payPwd", req.p("payPwd"));
            JsonObject card = putCard(s, req, req.p("bankCVV2"));
            card.addProperty("bound", true);
            return ok(obj("payOrderId", "", "bindBankId", idOf(card), "bank", cardOut(card)));
        });
        s.on(PAY + "account/bind_req_with_pwd", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject answer = checkPwd(userOf(s, req), req.p("payPwd"));
            if (answer == null) answer = checkNewCard(s, req, req.p("bankCVV2"));
            if (answer != null) return answer;
            JsonObject card = putCard(s, req, req.p("bankCVV2"));
            card.addProperty("bound", true);
            return ok(obj("payOrderId", "", "bindBankId", idOf(card), "bank", cardOut(card)));
        });
        s.on(PAY + "account/bind_req", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject answer = checkNewCard(s, req, req.p("bankCVV2"));
            if (answer != null) return answer;
            JsonObject card = putCard(s, req, req.p("bankCVV2"));
            sendDynNum(s, str(card, "bankMobile"));
            return ok(obj("payOrderId", "", "bindBankId", idOf(card), "bank", cardOut(card)));
        });
        s.on(PAY + "account/bind", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject card = card(s, req.uid(), req.p("bindBankId"), false);
            if (card == null) return fail(ERR_BANK_INFO, "银行卡信息错误");
            if (!takeDynNum(s, str(card, "bankMobile"), req.p("dynNum"))) return fail(ERR_DYN_NUM, "动态验证码不正确");
            if (boundCards(s, req.uid()).size() >= MAX_CARDS) return fail(ERR_PARAM, "最多绑定" + MAX_CARDS + "张银行卡");
            card.addProperty("bound", true);
            return ok(obj("bindBankId", idOf(card), "bank", cardOut(card)));
        });
        s.on(PAY + "account/unbind_bank", req -> {
            if (req.user == null) return needLogin();
            JsonObject answer = checkPwd(userOf(s, req), req.p("payPwd"));
            if (answer != null) return answer;
            JsonArray cards = s.list("bankCards", req.uid());
            for (int i = 0; i < cards.size(); i++) {
                JsonObject c = cards.get(i).getAsJsonObject();
                if (String.valueOf(idOf(c)).equals(req.p("bindBankId")) && c.get("bound").getAsBoolean()) {
                    cards.remove(i);
                    return ok(null);
                }
            }
            return fail(ERR_BANK_INFO, "银行卡信息错误");
        });

        // ---- recharge by bank card ----
        s.on(PAY + "recharge/recharge_req", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject answer = checkPwd(userOf(s, req), req.p("payPwd"));
            if (answer != null) return answer;
            BigDecimal cash = cash(req, "cash");
            if (cash == null) return fail(ERR_PARAM, "充值金额不正确");
            JsonObject card = card(s, req.uid(), req.p("bindBankId"), true);
            if (card == null) return fail(ERR_NEED_BIND_CARD, "没有为账号绑定该银行卡");
            JsonObject order = newOrder(s, req.uid(), "recharge", cash);
            order.addProperty("bindBankId", idOf(card));
            sendDynNum(s, str(card, "bankMobile"));
            return ok(obj("payOrderId", str(order, "payOrderId"), "bindBankId", idOf(card), "bank", cardOut(card)));
        });
        s.on(PAY + "recharge/recharge", req -> {
            if (req.user == null) return needLogin();
            return payByCard(s, req, req.p("payOrderId"), req.p("bindBankId"), true);
        });
        s.on(PAY + "recharge/pay_and_bind_req", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            BigDecimal cash = cash(req, "cash");
            if (cash == null) return fail(ERR_PARAM, "充值金额不正确");
            JsonObject answer = checkNewCard(s, req, req.p("bankCVV2"));
            if (answer != null) return answer;
            JsonObject card = putCard(s, req, req.p("bankCVV2"));
            JsonObject order = newOrder(s, req.uid(), "recharge", cash);
            order.addProperty("bindBankId", idOf(card));
            sendDynNum(s, str(card, "bankMobile"));
            return ok(obj("payOrderId", str(order, "payOrderId"), "bindBankId", idOf(card), "bank", cardOut(card)));
        });
        s.on(PAY + "recharge/pay_and_bind", req -> {
            if (req.user == null) return needLogin();
            return payByCard(s, req, req.p("payOrderId"), req.p("bindBankId"), true);
        });

        // ---- cashier ----
        s.on(PAY + "shop/useAcount", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject user = userOf(s, req);
            JsonObject answer = checkPwd(user, req.p("payPsw"));
            if (answer != null) return answer;
            JsonObject order = order(s, req.uid(), req.p("payOrderId"));
            if (order == null) return fail(ERR_PARAM, "交易单不存在");
            if (order.get("status").getAsInt() == PAID) return fail(ERR_PARAM, "该交易单已支付");
            if ("recharge".equals(str(order, "kind"))) return fail(ERR_PARAM, "充值不能使用余额支付");
            BigDecimal cash = order.get("cash").getAsBigDecimal();
            if (balance(user).compareTo(cash) < 0) return fail(ERR_CASH_NOT_ENOUGH, "余额不足");
            setBalance(user, balance(user).subtract(cash));
            settle(s, order, "余额支付");
            return ok(obj("payResult", PAID));
        });
        s.on(PAY + "app/paypre_bindcard", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            return preparePay(s, req, req.p("payOrderId"), req.p("payPsw"), req.p("bankAccountId"));
        });
        s.on(PAY + "shop/payPre", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            return preparePay(s, req, req.p("payOrderId"), req.p("payPsw"), req.p("bindBankId"));
        });
        s.on(PAY + "app/paypre_bankcard", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject answer = checkPwd(userOf(s, req), req.p("payPsw"));
            if (answer == null) answer = checkNewCard(s, req, req.p("cvv2"));
            if (answer != null) return answer;
            JsonObject card = putCard(s, req, req.p("cvv2"));
            return preparePay(s, req, req.p("payOrderId"), req.p("payPsw"), String.valueOf(idOf(card)));
        });
        s.on(PAY + "app/payorder", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            return payCashOrder(s, req);
        });
        s.on(PAY + "shop/useBank", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            return payCashOrder(s, req);
        });
        s.on(PAY + "app/third_part", req -> {
            if (req.user == null) return needLogin();
            JsonObject order = order(s, req.uid(), req.p("payOrderId"));
            if (order == null) return fail(ERR_PARAM, "交易单不存在");
            if (order.get("status").getAsInt() == PAID) return fail(ERR_PARAM, "该交易单已支付");
            String type = req.p("payType");
            if (!"ALIPAY".equals(type) && !"WEIXIN".equals(type)) return fail(ERR_PARAM, "不支持的支付方式");
            order.addProperty("thirdPart", type); // paid when Alipay / WeChat notify (ShareRoutes "pay/notify/third_part")
            String amount = order.get("cash").getAsBigDecimal().toPlainString();
            String notifyUrl = s.baseUrl() + "pay/notify/third_part";
            if ("ALIPAY".equals(type)) {
                String info = "out_trade_no=\"" + str(order, "payOrderId") + "\"&total_fee=\"" + amount + "\"&notify_url=\"" + notifyUrl + "\"";
                // The sign here is only the hex hashCode of the order string. A real Alipay order
                // string is signed with the merchant's RSA key, so nothing outside this server can
                // check it.
                return ok(obj("payInfo", info, "sign", Integer.toHexString(info.hashCode())));
            }
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            com.tencent.mm.sdk.openapi.WXApiImplV10.putPrepay(str(order, "payOrderId"), notifyUrl);
            // The sign is the hex hashCode of the nonce plus the timestamp, and the partner id is
            // a fixed word. A real WeChat Pay request is signed over all of its sorted parameters
            // with the merchant key, and it carries the merchant's own partner id and a prepay id
            // issued by WeChat, not the pay order id.
            return ok(obj("weixinAppReq", obj("appid", req.p("appId"), "noncestr", nonce, "weixinPackage", "Sign=WXPay",
                    "partnerid", "standin", "prepayid", str(order, "payOrderId"),
                    "sign", Integer.toHexString((nonce + ts).hashCode()), "timestamp", ts)));
        });

        // ---- withdraw and bills ----
        s.on(PAY + "cash/withdraw_req", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonObject user = userOf(s, req);
            JsonObject answer = checkPwd(user, req.p("payPwd"));
            if (answer != null) return answer;
            BigDecimal cash = cash(req, "cash");
            if (cash == null) return fail(ERR_PARAM, "提现金额不正确");
            JsonObject card = card(s, req.uid(), req.p("bindBankId"), true);
            if (card == null) return fail(ERR_NEED_BIND_CARD, "没有为账号绑定该银行卡");
            if (balance(user).compareTo(cash) < 0) return fail(ERR_CASH_NOT_ENOUGH, "余额不足");
            setBalance(user, balance(user).subtract(cash));
            String sn = newId(s, "W");
            addBill(s, user, null, cash, "提现", "提现", "银行卡 " + str(card, "bankName") + " 尾号" + tail(str(card, "cardNum")), sn, "");
            return ok(obj("withdraw", obj("cashAmount", cash, "sn", sn, "bankId", mask(str(card, "cardNum")),
                    "fee", BigDecimal.ZERO.setScale(2), "progress", "2", "bankHoldName", str(card, "name"), "info", "")));
        });
        s.on(PAY + "order/get_orders", req -> {
            if (req.user == null) return needLogin();
            if (!takeToken(s, req)) return badToken();
            JsonArray bills = s.list("bills", req.uid());
            JsonArray out = new JsonArray();
            String one = req.p("payOrderId").isEmpty() ? req.p("orderId") : req.p("payOrderId");
            if (!one.isEmpty()) {
                for (JsonElement b : bills) {
                    if (one.equals(str(b.getAsJsonObject(), "orderId"))) out.add(b);
                }
            } else {
                int page = Math.max(1, req.i("pageNum", 1));
                for (int i = (page - 1) * PAGE_SIZE; i < bills.size() && i < page * PAGE_SIZE; i++) out.add(bills.get(i));
            }
            return ok(obj("payseqList", out));
        });
    }

    // ---- money ----

    static BigDecimal money(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) return BigDecimal.ZERO.setScale(2);
        return o.get(key).getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal balance(JsonObject user) {
        return money(user, "balance");
    }

    static void setBalance(JsonObject user, BigDecimal value) {
        user.addProperty("balance", value.setScale(2, RoundingMode.HALF_UP));
    }

    /** A positive amount with at most two decimals, or null. */
    static BigDecimal cash(StandInServer.Req req, String key) {
        try {
            BigDecimal v = new BigDecimal(req.p(key).trim());
            if (v.signum() <= 0 || v.stripTrailingZeros().scale() > 2) return null;
            return v.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- tokens, passwords, dynamic codes ----

    static boolean takeToken(StandInServer s, StandInServer.Req req) {
        JsonArray tokens = s.list("payTokens", req.uid());
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get(i).getAsString().equals(req.p("token"))) {
                tokens.remove(i);
                return true;
            }
        }
        return false;
    }

    static JsonObject badToken() {
        return fail(ERR_PARAM, "token无效，请重试");
    }

    static JsonObject checkPwd(JsonObject user, String pwd) {
        if (str(user, "payPwd").isEmpty()) return fail(ERR_PAY_PWD, "尚未设置支付密码");
        if (!str(user, "payPwd").equals(pwd)) return fail(ERR_PAY_PWD, "支付密码错误");
        return null;
    }

    static void sendDynNum(StandInServer s, String phone) {
        s.smsCodes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
    }

    static boolean takeDynNum(StandInServer s, String phone, String code) {
        String sent = s.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        s.smsCodes.remove(phone);
        return true;
    }

    // ---- bank cards ----

    static JsonObject bin(StandInServer s, String number) {
        JsonArray bins = s.seed.getAsJsonArray("bankBins");
        if (bins == null) return null;
        for (JsonElement b : bins) {
            if (number.startsWith(str(b.getAsJsonObject(), "bin"))) return b.getAsJsonObject();
        }
        return null;
    }

    /** Checks the holder and card fields of a card to bind; null when they are good. */
    static JsonObject checkNewCard(StandInServer s, StandInServer.Req req, String cvv2) {
        String number = req.p("bankId").replace(" ", "");
        if (!req.p("accountName").matches("^[\\u4e00-\\u9fa5]{2,15}$")) return fail(ERR_BANK_INFO, "持卡人姓名不正确");
        if (!number.matches("\\d{15,23}")) return fail(ERR_BANK_INFO, "银行卡号不正确");
        JsonObject bin = bin(s, number);
        if (bin == null) return fail(ERR_NOT_SUPPORT_BANK, "暂不支持该银行卡");
        if (!req.p("accountIdCard").matches("^(\\d{15}|\\d{17}[\\dXx])$")) return fail(ERR_ID_CARD, "身份证号码错误");
        if (!req.p("accountMobile").matches("^1\\d{10}$")) return fail(ERR_BANK_INFO, "银行预留手机号不正确");
        if (bin.get("bankTypeCode").getAsInt() == 2
                && (req.p("bankValidityDate").isEmpty() || !cvv2.matches("\\d{3}"))) {
            return fail(ERR_BANK_INFO, "请填写信用卡有效期和安全码");
        }
        for (JsonElement c : s.list("bankCards", req.uid())) {
            JsonObject card = c.getAsJsonObject();
            if (str(card, "cardNum").equals(number) && card.get("bound").getAsBoolean()) return fail(ERR_BINDED, "此卡已被绑定");
        }
        if (boundCards(s, req.uid()).size() >= MAX_CARDS) return fail(ERR_PARAM, "最多绑定" + MAX_CARDS + "张银行卡");
        return null;
    }

    /** Keeps the card of the request (not bound yet; an earlier unbound entry of the same number is reused). */
    static JsonObject putCard(StandInServer s, StandInServer.Req req, String cvv2) {
        String number = req.p("bankId").replace(" ", "");
        JsonObject bin = bin(s, number);
        JsonArray cards = s.list("bankCards", req.uid());
        JsonObject card = null;
        for (JsonElement c : cards) {
            if (str(c.getAsJsonObject(), "cardNum").equals(number)) card = c.getAsJsonObject();
        }
        if (card == null) {
            card = obj("id", s.ids.incrementAndGet(), "bound", false);
            cards.add(card);
        }
        card.addProperty("cardNum", number);
        card.addProperty("name", req.p("accountName"));
        card.addProperty("idCard", req.p("accountIdCard"));
        card.addProperty("bankMobile", req.p("accountMobile"));
        card.addProperty("validity", req.p("bankValidityDate"));
        card.addProperty("safeCode", cvv2);
        card.addProperty("bankName", str(bin, "bankName"));
        card.addProperty("bankType", str(bin, "bankType"));
        card.addProperty("bankTypeCode", bin.get("bankTypeCode").getAsInt());
        return card;
    }

    static JsonArray boundCards(StandInServer s, long uid) {
        JsonArray out = new JsonArray();
        for (JsonElement c : s.list("bankCards", uid)) {
            if (c.getAsJsonObject().get("bound").getAsBoolean()) out.add(c);
        }
        return out;
    }

    static JsonObject card(StandInServer s, long uid, String id, boolean bound) {
        for (JsonElement c : s.list("bankCards", uid)) {
            JsonObject card = c.getAsJsonObject();
            if (String.valueOf(idOf(card)).equals(id) && (!bound || card.get("bound").getAsBoolean())) return card;
        }
        return null;
    }

    /** The card as the app's BankCardInfo reads it (number masked, no security code). */
    static JsonObject cardOut(JsonObject card) {
        String number = str(card, "cardNum");
        return obj("id", idOf(card), "cardNum", mask(number), "name", str(card, "name"),
                "bankName", str(card, "bankName"), "bankIcon", "", "bankTail", tail(number),
                "bankType", str(card, "bankType"), "bankTypeCode", card.get("bankTypeCode").getAsInt(),
                "bankMobile", str(card, "bankMobile"), "validity", str(card, "validity"));
    }

    static String tail(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    static String mask(String number) {
        return number.length() > 8 ? number.substring(0, 4) + " **** **** " + tail(number) : number;
    }

    // ---- orders ----

    static String newId(StandInServer s, String prefix) {
        return prefix + System.currentTimeMillis() + s.ids.incrementAndGet();
    }

    static JsonObject newOrder(StandInServer s, long uid, String kind, BigDecimal cash) {
        JsonObject order = obj("payOrderId", newId(s, "P"), "orderId", newId(s, "T"), "uid", uid, "kind", kind,
                "cash", cash, "status", 0, "createTime", System.currentTimeMillis());
        s.list("payOrders", 0).add(order);
        return order;
    }

    static JsonObject order(StandInServer s, long uid, String payOrderId) {
        for (JsonElement o : s.list("payOrders", 0)) {
            JsonObject order = o.getAsJsonObject();
            if (str(order, "payOrderId").equals(payOrderId) && order.get("uid").getAsLong() == uid) return order;
        }
        return null;
    }

    /** Checks the password and the card, keeps a card-payment order and sends the dynamic code to the bank phone. */
    static JsonObject preparePay(StandInServer s, StandInServer.Req req, String payOrderId, String pwd, String cardId) {
        JsonObject answer = checkPwd(userOf(s, req), pwd);
        if (answer != null) return answer;
        JsonObject order = order(s, req.uid(), payOrderId);
        if (order == null) return fail(ERR_PARAM, "交易单不存在");
        if (order.get("status").getAsInt() == PAID) return fail(ERR_PARAM, "该交易单已支付");
        JsonObject card = card(s, req.uid(), cardId, false);
        if (card == null) return fail(ERR_BANK_INFO, "银行卡信息错误");
        String cashOrderId = newId(s, "C");
        s.list("cashOrders", 0).add(obj("cashOrderId", cashOrderId, "payOrderId", payOrderId, "uid", req.uid(),
                "bindBankId", idOf(card)));
        sendDynNum(s, str(card, "bankMobile"));
        return ok(obj("cashOrderId", cashOrderId, "payOrderId", payOrderId));
    }

    static JsonObject payCashOrder(StandInServer s, StandInServer.Req req) {
        for (JsonElement o : s.list("cashOrders", 0)) {
            JsonObject cashOrder = o.getAsJsonObject();
            if (str(cashOrder, "cashOrderId").equals(req.p("cashOrderId")) && cashOrder.get("uid").getAsLong() == req.uid()) {
                return payByCard(s, req, str(cashOrder, "payOrderId"), str(cashOrder, "bindBankId"), false);
            }
        }
        return fail(ERR_PARAM, "交易单不存在");
    }

    /** The bank-card step after the dynamic code: billing, so unpaid unless bankPaymentsSucceed. */
    static JsonObject payByCard(StandInServer s, StandInServer.Req req, String payOrderId, String cardId, boolean recharge) {
        JsonObject order = order(s, req.uid(), payOrderId);
        if (order == null) return fail(ERR_PARAM, "交易单不存在");
        if (order.get("status").getAsInt() == PAID) return fail(ERR_PARAM, "该交易单已支付");
        JsonObject card = card(s, req.uid(), cardId, false);
        if (card == null) return fail(ERR_BANK_INFO, "银行卡信息错误");
        if (!takeDynNum(s, str(card, "bankMobile"), req.p("dynNum"))) return fail(ERR_DYN_NUM, "动态验证码不正确");
        if (!bankPaymentsSucceed) {
            return "recharge".equals(str(order, "kind"))
                    ? fail(ERR_RECHARGE_FAIL, "银行卡扣款未完成，充值失败")
                    : fail(ERR_PAY, "银行卡扣款未完成，交易单未支付");
        }
        card.addProperty("bound", true);
        settle(s, order, "银行卡 尾号" + tail(str(card, "cardNum")));
        return recharge ? ok(null) : ok(obj("payResult", PAID));
    }

    /** Marks the order paid and moves its money to where the order says (the payer's part is already taken). */
    static void settle(StandInServer s, JsonObject order, String payType) {
        BigDecimal cash = order.get("cash").getAsBigDecimal();
        JsonObject payer = userById(s, order.get("uid").getAsLong());
        String kind = str(order, "kind");
        order.addProperty("status", PAID);
        order.addProperty("successTime", System.currentTimeMillis());
        String id = str(order, "payOrderId");
        if ("recharge".equals(kind)) {
            setBalance(payer, balance(payer).add(cash));
            addBill(s, payer, null, cash, "充值", "充值", payType, id, "");
        } else if ("deposit".equals(kind)) {
            payer.addProperty("deposit", money(payer, "deposit").add(cash));
            addBill(s, payer, null, cash, "保证金充值", "保证金", payType, id, "");
        } else {
            JsonObject payee = payee(s, str(order, "toCustomerId"), "");
            if (payee != null) setBalance(payee, balance(payee).add(cash));
            String type = "transfer".equals(kind) ? "转账" : "支付";
            addBill(s, payer, payee, cash, type, type, payType, id, str(order, "remark"));
            if (payee != null && userById(s, idOf(payee)) != null) {
                addBill(s, payee, payer, cash, "收款", "收款", payType, id, str(order, "remark"));
            }
        }
        ContactRoutes.notify(s, payer.get("userId").getAsLong(), 303, "账户变动",
                kind.equals("recharge") ? "充值" + cash.toPlainString() + "元已到账" : "支付" + cash.toPlainString() + "元成功",
                obj("payOrderId", id).toString());
    }

    /**
     * Adds a bill to user's list (newest first). For money that leaves user's account the other party is the payee,
     * for money that arrives ("收款") the other party is the payer.
     */
    static void addBill(StandInServer s, JsonObject user, JsonObject other, BigDecimal cash, String transType,
                        String orderType, String payType, String orderId, String remark) {
        boolean incoming = "收款".equals(transType) || "充值".equals(transType) || "保证金解冻".equals(transType);
        JsonObject from = incoming ? other : user;
        JsonObject to = incoming ? user : other;
        long now = System.currentTimeMillis();
        JsonObject bill = obj("transType", transType, "cashStr", (incoming ? "+" : "-") + cash.toPlainString(),
                "cash", cash, "orderType", orderType, "orderTypeDesc", orderType, "payType", payType,
                "remark", remark, "createTime", now, "successTime", now, "orderId", orderId);
        if (from != null) {
            bill.addProperty("fromCustomerId", String.valueOf(idOf(from)));
            bill.addProperty("fromAccountMobile", str(from, "phone"));
            bill.addProperty("fromAccountName", str(from, "name"));
        }
        if (to != null) {
            bill.addProperty("toCustomerId", String.valueOf(idOf(to)));
            bill.addProperty("toAccountMobile", str(to, "phone"));
            bill.addProperty("toAccountName", str(to, "name"));
        }
        JsonArray bills = s.list("bills", user.get("userId").getAsLong());
        JsonArray all = new JsonArray();
        all.add(bill);
        all.addAll(bills);
        while (bills.size() > 0) bills.remove(0);
        bills.addAll(all);
    }

    // ---- parties ----

    static JsonObject userById(StandInServer s, long uid) {
        for (JsonObject u : s.usersByPhone.values()) {
            if (u.get("userId").getAsLong() == uid) return u;
        }
        return null;
    }

    /** The receiving account: a registered user, or an owner of the seed, by id or phone. */
    static JsonObject payee(StandInServer s, String id, String phone) {
        for (JsonObject u : s.usersByPhone.values()) {
            if (u.get("userId").getAsString().equals(id) || (!phone.isEmpty() && phone.equals(str(u, "phone")))) return u;
        }
        JsonArray owners = s.seed.getAsJsonArray("owners");
        if (owners != null) {
            for (JsonElement o : owners) {
                JsonObject owner = o.getAsJsonObject();
                if (owner.get("ownerId").getAsString().equals(id) || (!phone.isEmpty() && phone.equals(str(owner, "phone")))) {
                    return owner;
                }
            }
        }
        return null;
    }

    static long idOf(JsonObject o) {
        if (o.has("userId")) return o.get("userId").getAsLong();
        if (o.has("ownerId")) return o.get("ownerId").getAsLong();
        return o.get("id").getAsLong();
    }
}
