/*
 * Builds request parameters for payment, bank card, contact, order, image and logging endpoints,
 * then hands each request to BurroHttp, so callers supply only values and a response handler. Each
 * static method fills a RequestParams or passes none, and picks a relative path. Paths starting
 * pay/ or api/ are resolved through CommonUrls.getAbsHttpUrlForPay and the rest through
 * CommonUrls.getAbsHttpsUrl. Each method then posts with postWithParams or postWithParamsAndToken,
 * according to the method. The class has no fields, so no state carries between calls. A few
 * methods check input first and report failure to the handler without posting, and
 * getInvitationInfo chains two requests and merges both into one result.
 */
package com.dradetor.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.UserInvitationCodeInfoRsp;
import com.dradetor.framework.bean.UserInvitationInfo;
import com.dradetor.framework.bean.UserInvitationListInfoRsp;
import com.dradetor.framework.utils.GsonHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A utility class contains request data preparation methods for account operation.
 */
public class CommonRequest {

    /**
     * Sends no parameters: null is passed as the params argument, as the other parameterless calls
     * here do.
     */
    public static void getToken(Context context,
                                AbstractResponseHandler jsonHttpResponseHandler) {
        String url = CommonUrls.getAbsHttpUrlForPay("pay/common/get_token");
        BurroHttp.postWithParams(context, url, null, jsonHttpResponseHandler);
    }

    /**
     * 获取充值余额
     *
     * @param context
     * @param jsonHttpResponseHandler
     */
    public static void getAccountInfo(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        String url = CommonUrls.getAbsHttpUrlForPay("pay/account/get");
        BurroHttp.postWithParams(context, url, null, jsonHttpResponseHandler);
    }

    /**
     * 获取押金账户收益
     *
     * @param context
     * @param customerId
     * @param jsonHttpResponseHandler
     */
    public static void getBZJAccountInfo(Context context, long customerId, int subArrivedListType, AbstractResponseHandler jsonHttpResponseHandler) {
        // customerId goes out as uid and subArrivedListType as subtype. getDepositDetail posts to
        // the same path with subtype fixed at 1 and no uid.
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", customerId);
        requestParams.put("subtype", subArrivedListType);
        String url = CommonUrls.getAbsHttpUrlForPay("pay/account/sub/get");
        BurroHttp.postWithParams(context, url, requestParams, jsonHttpResponseHandler);
    }

    /**
     * 释放保证金
     *
     * @param context
     * @param jsonHttpResponseHandler
     */
    public static void releaseBZJAccount(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        // Unlike the other account calls, its path is resolved through getAbsHttpsUrl rather than
        // the pay URL builder. It sends no parameters.
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("deposit/refund"), null, jsonHttpResponseHandler);
    }

    /**
     * 获取/充值余额并且返回银行卡列表
     *
     * @param context
     * @param jsonHttpResponseHandler
     */
    public static void getAccountAndBank(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        // One parameterless call whose path names both the account and the bank list, as a single
        // request in place of getAccountInfo plus getCardList.
        String url = CommonUrls.getAbsHttpUrlForPay("pay/account/getBankAndAccount");
        BurroHttp.postWithParams(context, url, null, jsonHttpResponseHandler);
    }

    /**
     * 开户（第一次）
     *
     * @param context
     * @param password
     * @param jsonHttpResponseHandler
     */
    public static void setPayPassword(Context context, String password,
                                      AbstractResponseHandler jsonHttpResponseHandler) {
        // TextUtils.isEmpty is true for both null and "", so either value is rejected locally.
        // onFailure then receives a null first argument and an IOException, and no request is
        // sent.
        if (TextUtils.isEmpty(password)) {
            jsonHttpResponseHandler.onFailure(null, new IOException("password is empty"));
            return;
        }

        RequestParams p = new RequestParams();
        // The password key here is psw. Other calls use payPwd or payPsw, so the key has to match
        // each endpoint.
        p.put("psw", password);

        String url = CommonUrls.getAbsHttpUrlForPay("pay/account/set_psw");
        // Posts through the token variant, while resetPayPassword and changePayPassword use plain
        // postWithParams.
        BurroHttp.postWithParamsAndToken(context, url, p, jsonHttpResponseHandler);
    }
    /**
     * 重设密码
     *
     * @param context
     * @param newPsw
     * @param jsonHttpResponseHandler
     */
    public static void resetPayPassword(Context context, String newPsw, String dynNum,
                                        String accountIdCard, AbstractResponseHandler jsonHttpResponseHandler) {
        // Only newPsw is checked. dynNum and accountIdCard are sent as given, even when empty or
        // null.
        if (TextUtils.isEmpty(newPsw)) {
            jsonHttpResponseHandler.onFailure(null, new IOException("new password is empty"));
            return;
        }

        RequestParams p = new RequestParams();
        p.put("dynNum", dynNum);
        p.put("accountIdCard", accountIdCard);
        p.put("newPsw", newPsw);
        String url = CommonUrls.getAbsHttpUrlForPay("pay/account/forgot_pay_psw");
        BurroHttp.postWithParams(context, url, p, jsonHttpResponseHandler);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param newPsw
     * @param oldPsw
     * @param jsonHttpResponseHandler
     */
    public static void changePayPassword(Context context, String newPsw, String oldPsw,
                                         AbstractResponseHandler jsonHttpResponseHandler) {
        // Only newPsw is checked; oldPsw is sent as given.
        if (TextUtils.isEmpty(newPsw)) {
            jsonHttpResponseHandler.onFailure(null, new IOException("new password is empty"));
            return;
        }

        RequestParams p = new RequestParams();
        p.put("oldPsw", oldPsw);
        p.put("newPsw", newPsw);
        // The change-password case posts to reset_psw, while resetPayPassword posts to
        // forgot_pay_psw, so the path names do not line up with the method names.
        String url = CommonUrls.getAbsHttpUrlForPay("pay/account/reset_psw");
        BurroHttp.postWithParams(context, url, p, jsonHttpResponseHandler);
    }

    /**
     * 检测卡类型
     *
     * @param name
     * @param cardNum
     * @param jsonHttpResponseHandler
     */
    public static void getCardType(Context context, String name, String cardNum,
                                   AbstractResponseHandler jsonHttpResponseHandler) {
        // cardNum goes out under bankId, the same key that bindCardAndRecharge and bindCard use
        // for the card number.
        RequestParams requestParams = new RequestParams();
        requestParams.put("name", name);
        requestParams.put("bankId", cardNum);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/common/get_bank_type"), requestParams, jsonHttpResponseHandler);
    }

    /**
     * 充值生成订单
     *
     * @param payPwd
     * @param cash
     * @param bindBankId
     * @param jsonHttpResponseHandler
     */
    public static void getRechargeOrderNumber(Context context, String payPwd, double cash, long
            bindBankId, AbstractResponseHandler jsonHttpResponseHandler) {
        // cash is put as a double. transType is always the string "1" and aisleNo the int 1,
        // whatever the caller wants.
        RequestParams requestParams = new RequestParams();
        requestParams.put("payPwd", payPwd);
        requestParams.put("cash", cash);
        requestParams.put("transType", "1");//固定  1
        requestParams.put("aisleNo", 1);//固定  1
        requestParams.put("bindBankId", bindBankId);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/recharge/recharge_req"), requestParams, jsonHttpResponseHandler);
    }

    /**
     * 绑卡并充值
     *
     * @param name
     * @param cardNum
     * @param cardType
     * @param validity
     * @param safeCode
     * @param phoneNum
     * @param idCard
     * @param jsonHttpResponseHandler
     */
    public static void bindCardAndRecharge(Context context, String name, String cardNum, String
            cardType, String validity, String safeCode, String phoneNum, String
                                                   idCard, String cash, boolean payOnly,
                                           AbstractResponseHandler jsonHttpResponseHandler) {
        // Fields that are always present are put first. bankCVV2, bankValidityDate and cash are
        // added only when non-empty, so a card entered without them omits those keys rather than
        // sending blank values.
        RequestParams requestParams = new RequestParams();
        requestParams.put("accountName", name);
        requestParams.put("bankId", cardNum);
        requestParams.put("accountMobile", phoneNum);
        if (!TextUtils.isEmpty(safeCode)) {
            requestParams.put("bankCVV2", safeCode);
        }
        if (!TextUtils.isEmpty(validity)) {
            requestParams.put("bankValidityDate", validity);
        }
        requestParams.put("bankType", cardType);
        requestParams.put("accountIdCard", idCard);
        if (!TextUtils.isEmpty(cash)) {
            requestParams.put("cash", cash);
        }
        // payOnly true posts to pay/account/bind_req and false posts to
        // pay/recharge/pay_and_bind_req. Both branches send the same parameter set, with cash
        // included whenever it was given.
        if (payOnly) {
            BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/account/bind_req"), requestParams,
                    jsonHttpResponseHandler);
        } else {
            BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/recharge/pay_and_bind_req"), requestParams,
                    jsonHttpResponseHandler);
        }
    }

    /**
     * 绑卡
     *
     * @param context
     * @param info
     * @param pwd
     * @param setFirstPwd
     * @param jsonHttpResponseHandler
     */
    public static void bindCard(Context context, BankCardInfo info,
                                String pwd, boolean setFirstPwd, AbstractResponseHandler jsonHttpResponseHandler) {

        // Reads every card field from info, so info must be non-null or the first put throws
        // NullPointerException. Unlike bindCardAndRecharge, no bankType or cash is sent.
        RequestParams requestParams = new RequestParams();
        requestParams.put("accountName", info.name);
        requestParams.put("bankId", info.cardNum);
        requestParams.put("accountMobile", info.bankMobile);

        if (!TextUtils.isEmpty(info.safeCode)) {
            requestParams.put("bankCVV2", info.safeCode);
        }
        if (!TextUtils.isEmpty(info.validity)) {
            requestParams.put("bankValidityDate", info.validity);
        }
        requestParams.put("accountIdCard", info.idCard);
        requestParams.put("payPwd", pwd);

        // When setFirstPwd is true, the same pwd is also sent as confirmPayPwd, so password and
        // confirmation always match, and the bind_req_set_pwd path is used. Otherwise only payPwd
        // goes out, to bind_req_with_pwd.
        if (setFirstPwd) {
            requestParams.put("confirmPayPwd", pwd);
            BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/account/bind_req_set_pwd"), requestParams,
                    jsonHttpResponseHandler);
        } else {
            BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/account/bind_req_with_pwd"), requestParams,
                    jsonHttpResponseHandler);
        }
    }

    /**
     * 获取绑卡列表
     *
     * @param jsonHttpResponseHandler
     */
    public static void getCardList(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        // Parameterless: the handler receives whatever the get_all_bank path returns for the
        // current session.
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/account/get_all_bank"), null,
                jsonHttpResponseHandler);
    }

    /**
     * 获取绑卡信息 以及充值订单
     *
     * @param pw
     * @param cash
     * @param bindBankId
     * @param transType
     * @param aisleNo
     * @param jsonHttpResponseHandler
     */
    public static void getPaySmsCode(Context context, String pw, double cash, long bindBankId,
                                     String transType, int aisleNo, AbstractResponseHandler jsonHttpResponseHandler) {
        // Delegates to getRechargeOrderNumber, which supplies its own fixed transType and aisleNo
        // values and posts to recharge_req.
        getRechargeOrderNumber(context, pw, cash, bindBankId, jsonHttpResponseHandler);
    }

    /**
     * 删除一个已绑定的银行卡
     *
     * @param id
     * @param password
     * @param jsonHttpResponseHandler
     */
    public static void unBind(Context context, long id, String password, AbstractResponseHandler
            jsonHttpResponseHandler) {
        // The card is identified by its bound id, sent as bindBankId, with the pay password as
        // payPwd. This goes through plain postWithParams, while bind uses the token variant.
        RequestParams requestParams = new RequestParams();
        requestParams.put("bindBankId", id);
        requestParams.put("payPwd", password);

        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/account/unbind_bank"), requestParams,
                jsonHttpResponseHandler);
    }

    /**
     * 绑定一个已绑定的银行卡
     *
     * @param id
     * @param dynNum
     * @param jsonHttpResponseHandler
     */
    public static void bind(Context context, long id, String dynNum,
                            AbstractResponseHandler jsonHttpResponseHandler) {
        // dynNum is sent as given. resetPayPassword, recharge and payAndBind send a value under
        // the same dynNum key.
        RequestParams requestParams = new RequestParams();
        requestParams.put("bindBankId", id);
        requestParams.put("dynNum", dynNum);

        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/account/bind"), requestParams,
                jsonHttpResponseHandler);
    }

    /**
     * 充值
     *
     * @param payOrderId
     * @param bindBankId
     * @param dynNum
     * @param jsonHttpResponseHandler
     */
    public static void recharge(Context context, String payOrderId, String bindBankId, String
            dynNum, AbstractResponseHandler jsonHttpResponseHandler) {
        // bindBankId is a String here, while unBind and bind take a long. Both types are sent
        // under the same bindBankId key.
        RequestParams requestParams = new RequestParams();
        requestParams.put("dynNum", dynNum);
        requestParams.put("bindBankId", bindBankId);
        requestParams.put("payOrderId", payOrderId);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/recharge/recharge"), requestParams,
                jsonHttpResponseHandler);
    }

    /**
     * Sends the same three parameters as recharge, but to pay_and_bind. Its path matches the
     * pay_and_bind_req endpoint that bindCardAndRecharge uses when payOnly is false.
     */
    public static void payAndBind(Context context, String payOrderId, String bindBankId, String
            dynNum, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("dynNum", dynNum);
        requestParams.put("bindBankId", bindBankId);
        requestParams.put("payOrderId", payOrderId);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/recharge/pay_and_bind"), requestParams,
                jsonHttpResponseHandler);
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param jsonHttpResponseHandler
     */
    public static void getVerifyCode(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        String url = CommonUrls.getAbsHttpUrlForPay("pay/common/get_dyn_num");
        BurroHttp.postWithParams(context, url, null, jsonHttpResponseHandler);
    }

    /**
     * 提现
     *
     * @param context
     * @param money
     * @param password
     * @param bankId
     * @param jsonHttpResponseHandler
     */
    public static void withDrawelBalance(Context context, String money, String password, String
            bankId, AbstractResponseHandler jsonHttpResponseHandler) {
        // money and bankId are Strings and go out unchanged as cash and bindBankId. No amount or
        // format check is made before posting.
        RequestParams requestParams = new RequestParams();
        requestParams.put("cash", money);
        requestParams.put("payPwd", password);
        requestParams.put("bindBankId", bankId);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/cash/withdraw_req"), requestParams,
                jsonHttpResponseHandler);
    }

    /**
     * 向服务器验证支付密码是否正确.
     */
    public static void checkPayPassword(Context context, String password,
                                        JsonHttpResponseHandler jsonHttpResponseHandler) {

        // Takes a JsonHttpResponseHandler rather than the AbstractResponseHandler most pay methods
        // here accept, and posts without the token variant.
        RequestParams requestParams = new RequestParams();
        requestParams.put("payPwd", password);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/account/right_pay_pwd"),
                requestParams, jsonHttpResponseHandler);
    }

    /**
     * Parameterless fetch from the setting path; the caller's handler decodes the response.
     */
    public static void getSettings(Context context, JsonHttpResponseHandler jsonHttpResponseHandler) {
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("setting"), null, jsonHttpResponseHandler);
    }

    /**
     * Parameterless fetch from location/list, in the same shape as getSettings.
     */
    public static void getCities(Context context, JsonHttpResponseHandler jsonHttpResponseHandler) {
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("location/list"), null, jsonHttpResponseHandler);
    }


    /**
     * 获取广告页面
     *
     * @param context
     * @param handler
     */
    public static void getADs(Context context, AbstractResponseHandler handler) {
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("loading/get"), null, handler);
    }

    /**
     * kpqId is sent under the key followedId to the kpq/follow path.
     */
    public static void notifyServerFocus(Context context, String kpqId, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("followedId", kpqId);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("kpq/follow"), requestParams,
                jsonHttpResponseHandler);
    }


    /**
     * 账户余额支付
     */
    public static void payByBalance(Context context, String payOrderId, String payPsw,
                                    AbstractResponseHandler jsonHttpResponseHandler) {
        // The password key here is payPsw, not the payPwd used by the recharge, withdraw and
        // unbind calls.
        RequestParams requestParams = new RequestParams();
        requestParams.put("payOrderId", payOrderId);
        requestParams.put("payPsw", payPsw);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/shop/useAcount"),
                requestParams, jsonHttpResponseHandler);
    }

    /**
     * 用银行卡支付支付
     */
    public static void payByCard1(Context context, String payOrderId, String bindBankId,
                                  String payPsw, AbstractResponseHandler jsonHttpResponseHandler) {
        // Sends the order id, the bound card and the password to pay/shop/payPre. payByCard2 posts
        // to pay/shop/useBank in the same group, with a cashOrderId and dynNum instead.
        RequestParams requestParams = new RequestParams();
        requestParams.put("payOrderId", payOrderId);
        requestParams.put("payPsw", payPsw);
        requestParams.put("bindBankId", bindBankId);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/shop/payPre"),
                requestParams, jsonHttpResponseHandler);
    }

    /**
     * The parameter named payPsw goes out as dynNum, not under a password key, and orderId goes
     * out as cashOrderId.
     */
    public static void payByCard2(Context context, String orderId, String payPsw,
                                  AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("cashOrderId", orderId);
        requestParams.put("dynNum", payPsw);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/shop/useBank"),
                requestParams, jsonHttpResponseHandler);
    }

    /**
     * 获取费用明细
     */
    public static void getDealList(Context mContext, int pageNum,
                                   AbstractResponseHandler jsonHttpResponseHandler) {
        // pageNum picks the page of get_orders. getDealDetail reuses this path with pageNum fixed
        // at 1 plus a payOrderId.
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNum", pageNum);
        BurroHttp.postWithParamsAndToken(mContext,
                CommonUrls.getAbsHttpUrlForPay("pay/order/get_orders"),
                requestParams, jsonHttpResponseHandler);

    }

    /**
     * Reuses get_orders, sending pageNum 1 and the order id as payOrderId, instead of calling a
     * separate detail path.
     */
    public static void getDealDetail(Context mContext, String orderId,
                                     AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNum", 1);
        requestParams.put("payOrderId", orderId);
        BurroHttp.postWithParamsAndToken(mContext, CommonUrls.getAbsHttpUrlForPay("pay/order/get_orders"),
                requestParams, jsonHttpResponseHandler);

    }

    /**
     * 订单生成接口
     *
     */
    public static void getOrder(Context mContext, String toCustomerId,
                                String tocustomerPhone, String tranNo, double orderPrice,
                                double wagePrice, double bounty,
                                AbstractResponseHandler jsonHttpResponseHandler) {
        // Maps caller names to server keys: tranNo becomes orderId, orderPrice becomes costMoney,
        // wagePrice becomes freight, bounty becomes premium, and tocustomerPhone becomes
        // toCustomerMobile.
        RequestParams requestParams = new RequestParams();
        requestParams.put("toCustomerId", toCustomerId);
        requestParams.put("toCustomerMobile", tocustomerPhone);
        requestParams.put("orderId", tranNo);
        requestParams.put("costMoney", orderPrice);
        requestParams.put("freight", wagePrice);
        requestParams.put("premium", bounty);
        requestParams.put("costMoney", orderPrice);

        BurroHttp.postWithParamsAndToken(mContext,
                CommonUrls.getAbsHttpUrlForPay("pay/app/order"),
                requestParams, jsonHttpResponseHandler);
    }


    /**
     * Sends full card details together with the order and password. The security code goes as cvv2
     * here but as bankCVV2 in bindCard and bindCardAndRecharge, and every value is put without an
     * emptiness check.
     */
    public static void paypreBankcard(Context context, String payOrderId, String payPsw, String bankId, String accountIdCard,
                                      String accountName, String bankValidityDate, String cvv2, String accountMobile,
                                      AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("payOrderId", payOrderId);//订单ID
        requestParams.put("payPsw", payPsw);//支付密码
        requestParams.put("accountName", accountName);     //账户名称
        requestParams.put("bankId", bankId);   //银行卡号
        requestParams.put("accountIdCard", accountIdCard);   // 身份证号
        requestParams.put("bankValidityDate", bankValidityDate);//信用卡有效期
        requestParams.put("cvv2", cvv2);//安全码
        requestParams.put("accountMobile", accountMobile);//手机号码
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/app/paypre_bankcard"), requestParams,
                jsonHttpResponseHandler);
    }

    /**
     * For a card that is already bound, only its id is sent, under bankAccountId rather than the
     * bindBankId key used by the other calls.
     */
    public static void paypreBindcard(Context context, String payOrderId, String payPsw, String bankAccountId,
                                      AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("payOrderId", payOrderId);
        requestParams.put("payPsw", payPsw);
        requestParams.put("bankAccountId", bankAccountId);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/app/paypre_bindcard"), requestParams,
                jsonHttpResponseHandler);
    }


    /**
     * As in payByCard2, the argument named payPsw goes out as dynNum and orderId as cashOrderId,
     * but this posts to pay/app/payorder.
     */
    public static void payOrder(Context context, String orderId, String payPsw,
                                AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("cashOrderId", orderId);
        requestParams.put("dynNum", payPsw);
        BurroHttp.postWithParamsAndToken(context, CommonUrls.getAbsHttpUrlForPay("pay/app/payorder"), requestParams,
                jsonHttpResponseHandler);
    }

    /**
     * Wraps one event in a JSON array string under actions, so the endpoint receives a one-element
     * list. For action "open", an empty operation and meta "x", the object holds action, meta and
     * time but no operation key. time is the device clock in milliseconds when the call is made.
     */
    public static void log(Context context, String action, String operation, String meta,
                           JsonHttpResponseHandler jsonHttpResponseHandler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("action", action);
            if (!TextUtils.isEmpty(operation)) {
                jo.put("operation", operation);
            }
            if (!TextUtils.isEmpty(meta)) {
                jo.put("meta", meta);
            }
            jo.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray ja = new JSONArray();
        ja.put(jo);
        RequestParams params = new RequestParams();
        params.put("actions", ja.toString());

        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("common/appLog"), params,
                jsonHttpResponseHandler);
    }

    /**
     * 转账接口
     */
    public static void transferReq(Context context, String customerId, String phone, double money,
                                   String remark, JsonHttpResponseHandler jsonHttpResponseHandler) {
        // money is sent as cash, and terminal is fixed at 1 for each transfer, recharge and
        // deposit order built here.
        RequestParams params = new RequestParams();
        params.put("toCustomerId", customerId);
        params.put("toCustomerMobile", phone);
        params.put("remark", remark);
        params.put("cash", money);
        params.put("terminal", 1);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/tranfer/order"), params,
                jsonHttpResponseHandler);
    }

    /**
     * 充值
     */
    public static void rechargeReq(Context context, double money,
                                   JsonHttpResponseHandler jsonHttpResponseHandler) {
        // Same path as rechargeDepositReq; this one sends no type key.
        RequestParams params = new RequestParams();
        params.put("cash", money);
        params.put("terminal", 1);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/recharge/order"), params,
                jsonHttpResponseHandler);
    }

    /**
     * type is the only key that sets this request apart from rechargeReq's on the shared
     * pay/recharge/order path.
     */
    public static void rechargeDepositReq(Context context, double money, int type,
                                          JsonHttpResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("cash", money);
        params.put("terminal", 1);
        params.put("type", type);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/recharge/order"), params,
                jsonHttpResponseHandler);
    }

    /**
     * 第三方支付
     */
    public static void thirdPay(Context context, String orderId, String payType, String appId,
                                JsonHttpResponseHandler jsonHttpResponseHandler) {
        // payType is sent as given. appId is optional and left out when null or empty.
        RequestParams params = new RequestParams();
        params.put("payOrderId", orderId);
        params.put("payType", payType);
        if (!TextUtils.isEmpty(appId)) {
            params.put("appId", appId);
        }
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/app/third_part"), params,
                jsonHttpResponseHandler);
    }

    /**
     * 上传电话通讯录
     *
     * @param contactsArray
     * @param jsonHttpResponseHandler
     */
    public static void uploadPhoneContacts(Context context, List<String[]> contactsArray,
                                           JsonHttpResponseHandler jsonHttpResponseHandler) {
        // Null or empty input sends nothing and never calls the handler, so the caller gets no
        // callback in that case.
        if (contactsArray != null && contactsArray.size() > 0) {
            List<HashMap<String, String>> contactsList = new ArrayList<>();
            int count = contactsArray.size();
            for (int i = 0; i < count; i++) {
                HashMap<String, String> item = new HashMap<>();
                // Each array must hold at least two elements, name at index 0 and phone at 1. A
                // shorter array throws ArrayIndexOutOfBoundsException, and a null phone throws at
                // the equals check below.
                String[] contacts = contactsArray.get(i);
                item.put("name", contacts[0]);
                item.put("phone", contacts[1]);
                // Drops entries whose phone equals the user's own. With [[A, 111], [Me, 222]] and
                // own phone 222, only A is sent. The own phone is looked up again for each entry.
                if (!contacts[1].equals( FrameworkApp.getInstance().accountHelper.getUserPhone(context))) {
                    contactsList.add(item);
                }
            }

            RequestParams params = new RequestParams();
            // Gson turns the kept list into a JSON array of name/phone objects. If every entry was
            // filtered out, an empty array is still posted.
            String contactsListJson = GsonHelper.getGson().toJson(contactsList);
            params.put("contactsListJson", contactsListJson);
            BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("kpq/get_friend"), params, jsonHttpResponseHandler);
        }
    }

    /**
     * 获取车主列表
     *
     * @param context
     * @param jsonHttpResponseHandler
     */
    public static void getLJContactList(Context context, JsonHttpResponseHandler jsonHttpResponseHandler) {
        // Overload that passes a null group, so no groupId is sent.
        getLJContactList(context, null, jsonHttpResponseHandler);
    }

    /**
     * 获取车主列表
     *
     * @param context
     * @param groupId
     * @param jsonHttpResponseHandler
     */
    public static void getLJContactList(Context context, Long groupId, JsonHttpResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        // groupId is optional. When it is null the params stay empty but are still passed, where
        // the parameterless calls pass null instead.
        if (groupId != null) {
            params.put("groupId", groupId.longValue());
        }
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/getContactList"), params, jsonHttpResponseHandler);
    }

    public static void getContactsRequestList(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/getRequestList"), null, jsonHttpResponseHandler);
    }

    /**
     * requestId and result are passed through unchecked; result is an int chosen by the caller.
     */
    public static void dealContactsRequest(Context context, long requestId, int result, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("requestId", requestId);
        params.put("result", result);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/dealRequest"), params, jsonHttpResponseHandler);
    }

    /**
     * Looks up one user by a long id, sent as userId.
     */
    public static void getUserInfo(Context context, long userId, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("userinfo"), params, jsonHttpResponseHandler);
    }

    public static void addContacts(Context context, long contactUid, String reason, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("contactUid", contactUid);
        // requestRemark is the only put in this class that passes a third argument, true.
        params.put("requestRemark", reason, true);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/request"), params, jsonHttpResponseHandler);
    }

    public static void delContacts(Context context, long contactUid, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("contactUid", contactUid);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/deleteContact"), params, jsonHttpResponseHandler);
    }

    public static void judgeContacts(Context context, long contactUid, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("contactUid", contactUid);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/isContact"), params, jsonHttpResponseHandler);
    }

    /**
     * uids is sent as one string, so the caller must already have joined the ids, unlike addGroup,
     * which joins a list itself.
     */
    public static void queryUserInfos(Context context, String uids, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("userIds", uids);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("userinfo/queryUserInfos"), params, jsonHttpResponseHandler);
    }

    public static void getContactGroupList(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/group/getList"), null, jsonHttpResponseHandler);
    }

    /**
     * Each id is added only when non-null; with both null, the request posts empty params.
     */
    public static void add2ContactGroup(Context context, Long groupId, Long contactUid, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        if (groupId != null) {
            params.put("groupId", groupId.longValue());
        }
        if (contactUid != null) {
            params.put("contactUid", contactUid.longValue());
        }
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/addContact"), params, jsonHttpResponseHandler);
    }

    /**
     * As in add2ContactGroup, a null groupId leaves the params empty but the request is still
     * posted.
     */
    public static void deleteContactGroup(Context context, Long groupId, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        if (groupId != null) {
            params.put("groupId", groupId.longValue());
        }
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/group/del"), params, jsonHttpResponseHandler);
    }

    public static void addGroup(Context context, String groupName, ArrayList<Long> uids, AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("name", groupName);
        if (uids != null) {
            // Joins the non-null ids with commas and trims the trailing comma, so [5, null, 7]
            // becomes "5,7". If uids is null, empty or all null, contactUids is left out and only
            // name is sent.
            StringBuffer buffer = new StringBuffer();
            for (Long temp : uids) {
                if (temp != null) {
                    buffer.append(temp);
                    buffer.append(",");
                }
            }
            if (buffer.length() > 0) {
                buffer.delete(buffer.length() - 1, buffer.length());
                params.put("contactUids", buffer.toString());
            }
        }
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("contact/group/add"), params,
                jsonHttpResponseHandler);
    }

    public static void getMessageCategory(Context context, AbstractResponseHandler jsonHttpResponseHandler) {
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("message/category"), null,
                jsonHttpResponseHandler);
    }

    /**
     * Merges two responses into one UserInvitationInfo. The share code query goes through
     * postWithParamsSync, and an OK result is stored in codeInfo before the share record list is
     * requested. When the list is also OK, it is stored, code is set to 0, message is cleared and
     * the combined object is passed to onSuccess.
     */
    public static void getInvitationInfo(final Context context, final JsonHttpResponseHandler<UserInvitationInfo> responseHandler) {
        // Shared by both nested handlers and filled one step at a time. It reaches responseHandler
        // only after both responses pass isResultOK.
        final UserInvitationInfo result = new UserInvitationInfo();
        BurroHttp.postWithParamsSync(context, CommonUrls.getAbsHttpsUrl("user/sharecode/query"), null, new JsonHttpResponseHandler<UserInvitationCodeInfoRsp>(context, false) {

            // onStart is forwarded from the first request only, since the nested list handler does
            // not override it.
            @Override
            public void onStart() {
                super.onStart();
                responseHandler.onStart();
            }

            // A failure of the first request is forwarded, and the record list request is not
            // made.
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                responseHandler.onFailure(message);
            }

            @Override
            protected void onSuccess(String url, UserInvitationCodeInfoRsp userInvitationCodeRsp) {
                // Only an OK code response moves on to the second request; data.data becomes
                // codeInfo.
                if (isResultOK(userInvitationCodeRsp)) {
                    //邀请码信息，成功获取
                    result.codeInfo = userInvitationCodeRsp.data.data;
                    //获取邀请纪录信息
                    BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("user/sharerecord/list"), null, new JsonHttpResponseHandler<UserInvitationListInfoRsp>(context, false) {
                        @Override
                        protected void onSuccess(String url, UserInvitationListInfoRsp userInvitationListInfoRsp) {
                            // Copies the list into the shared result and sets code and message to
                            // the success values before handing it over with a null url.
                            if (isResultOK(userInvitationListInfoRsp)) {
                                result.invitationList = userInvitationListInfoRsp.data.data;
                                result.code = 0;
                                result.message = "";
                                responseHandler.onSuccess(null, result);
                            }
                        }

                        // A failure of the list request is forwarded, after codeInfo has already
                        // been filled in result.
                        @Override
                        public void onFailure(String message) {
                            super.onFailure(message);
                            responseHandler.onFailure(message);
                        }

                        // The caller's onFinish is driven by the second request only; the first
                        // handler does not override onFinish.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            responseHandler.onFinish();
                        }
                    });
                }
            }

        });
    }

    /**
     * 拨号获取最大通话限制
     *
     * @param mContext
     * @param jsonHttpResponseHandler
     */
    public static void getFreeCallMin(Context mContext,
                                      AbstractResponseHandler jsonHttpResponseHandler) {
        // Overload with no contact. The other getFreeCallMin posts to the same contact/call/verify
        // path with a contactUid.
        BurroHttp.postWithParams(mContext, CommonUrls.getAbsHttpsUrl("contact/call/verify"), null,
                jsonHttpResponseHandler);
    }

    public static void getFreeCallMin(Context mContext, long uid, AbstractResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("contactUid", uid);
        BurroHttp.postWithParams(mContext, CommonUrls.getAbsHttpsUrl("contact/call/verify"), params,
                responseHandler);
    }

    /**
     * friendKpqId is sent under the key kpqId.
     */
    public static void addContactKpq(Context mContext, String friendKpqId,
                                     AbstractResponseHandler jsonHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("kpqId", friendKpqId);

        BurroHttp.postWithParams(mContext, CommonUrls.getAbsHttpsUrl("contact/addContactKpq"), params,
                jsonHttpResponseHandler);
    }

    /**
     * Parameterless post to user/share/winscore; the handler receives the server reply as is.
     */
    public static void share2WinScore(Context context, AbstractResponseHandler handler) {
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("user/share/winscore"), null, handler);
    }

    /**
     * 获取订单状态
     *
     * @param context
     * @param orderId
     * @param responseHandler
     */
    public static void getOrderDetailTrack(Context context, String orderId,
                                           AbstractResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The order id is sent as a String, with no parsing.
        params.put("orderId", orderId);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("order/get_order_track_detail"),
                params, responseHandler);
    }

    /**
     * 改变订单状态
     *
     * @param context
     * @param orderId
     * @param status
     * @param responseHandler
     */
    public static void changeOrderStatus(Context context, String orderId, int status,
                                         AbstractResponseHandler responseHandler) {
        // status is an int sent unchecked to order/followOrder together with the order id.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("status", status);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("order/followOrder"),
                params, responseHandler);
    }

    /**
     * 收货人确认获得货物时，向货主发一个短信
     *
     * @param context
     * @param orderId
     * @param responseHandler
     */
    public static void sendOwnerSignReceiptSms(Context context, String orderId,
                                               AbstractResponseHandler responseHandler) {
        // Only the order id is sent; the sign receipt SMS is requested by the server path alone.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("sendOwnerSignReceiptSms"),
                params, responseHandler);
    }

    /**
     * 上传签收回单图片列表
     *
     * @param context
     * @param orderId
     * @param responseHandler
     */
    public static void updateSignReceiptImage(Context context, String orderId, List<String> url,
                                              AbstractResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // Joins the image URLs with semicolons and drops the last one, so [a, b] gives "a;b" and
        // an empty list sends an empty imgs value. url must be non-null, or url.size() throws. The
        // loop concatenates strings, so each pass copies the text built so far.
        String imgUrl = "";
        for (int i = 0; i < url.size(); i++) {
            imgUrl = imgUrl + url.get(i) + ";";
        }
        params.put("imgs", imgUrl.isEmpty() ? imgUrl : imgUrl.substring(0, imgUrl.length() - 1));
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("updateSignReceiptImage"), params,
                responseHandler);

    }

    /**
     * 货单确认收货
     *
     * @param context
     * @param orderId
     * @param responseHandler
     */
    public static void doSignReceipt(Context context, String orderId, String code,
                                     AbstractResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("verifyCode", code);
        // orderIsBigCustomer is fixed at 0 for every sign-off sent from here.
        params.put("orderIsBigCustomer", 0);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("doSignReceipt"), params,
                responseHandler);

    }

    public static void querySignReceipt(Context context, String orderId, List<String> url,
                                        AbstractResponseHandler responseHandler) {
        // The request carries orderId alone.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("querySignReceipt"), params,
                responseHandler);

    }

    /**
     * An empty or null path fails at once with "uploadError" and sends nothing. A non-empty path
     * is wrapped in a File and attached as image. Any exception from the put or the post call is
     * printed and reported with the same "uploadError" message.
     */
    public static void uploadImage(Context context, String filePath, AbstractResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                params.put("image", file);
                BurroHttp.postWithParams(context, CommonUrls.getAbsHttpsUrl("broker/uploadImage"), params,
                        responseHandler);
            } catch (Exception e1) {
                e1.printStackTrace();
                responseHandler.onFailure("uploadError");
            }
        } else {
            responseHandler.onFailure("uploadError");
        }

    }

    /**
     * 押金账户明细
     *
     */
    public static void getDepositDetail(Context mContext,
                                        AbstractResponseHandler jsonHttpResponseHandler) {
        // Sends the same subtype key that getBZJAccountInfo sets from its argument, but fixed at 1
        // and with no uid.
        RequestParams params = new RequestParams();
        params.put("subtype", 1);  //固定类型
        BurroHttp.postWithParams(mContext,
                CommonUrls.getAbsHttpUrlForPay("pay/account/sub/get"),
                params, jsonHttpResponseHandler);
    }

    public static void getOrderPayStatus(Context mContext, String orderId,
                                         AbstractResponseHandler jsonHttpResponseHandler) {
        // Resolved through the pay URL builder, but under an api/app prefix rather than pay/.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        BurroHttp.postWithParams(mContext,
                CommonUrls.getAbsHttpUrlForPay("api/app/order/order_status"),
                params, jsonHttpResponseHandler);
    }

    public static void getBrokerDetail(Context mContext, long brokerUid, long orderId,
                                       AbstractResponseHandler jsonHttpResponseHandler) {
        // orderId is sent as robOrderId, next to the broker's uid as brokerId.
        RequestParams params = new RequestParams();
        params.put("brokerId", brokerUid);
        params.put("robOrderId", orderId);
        BurroHttp.postWithParams(mContext,
                CommonUrls.getAbsHttpsUrl("broker/detail"),
                params, jsonHttpResponseHandler);
    }

    public static void getBrokerEvaluationList(Context mContext, long brokerUid, int pageNum,
                                               AbstractResponseHandler jsonHttpResponseHandler) {
        // The page key here is page, while getDealList uses pageNum.
        RequestParams params = new RequestParams();
        params.put("brokerId", brokerUid);
        params.put("page", pageNum);
        BurroHttp.postWithParams(mContext,
                CommonUrls.getAbsHttpsUrl("broker/evaluation/list"),
                params, jsonHttpResponseHandler);
    }

}
