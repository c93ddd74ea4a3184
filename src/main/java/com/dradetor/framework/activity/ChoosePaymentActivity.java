/*
 * Lets the user pick one payment method for a single order and starts that payment. onCreate reads
 * the launch extras, fills either a plain amount header or an insurance price breakdown, then
 * fetches the account; that callback fills myAccountInfo and the default card and may load the
 * card list. The check boxes behave as one single-choice group through onCheckedChanged, and
 * commit reads the chosen box's tag to start balance or card payment, a server request followed by
 * Alipay or WeChat, or the new-card flow through a password fragment. Outcomes come back through
 * onActivityResult or a WXPayResultEvent on EventBus. Success opens TransferSuccessActivity, and
 * its return finishes this screen with RESULT_OK.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPayActivity;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.BankCradList;
import com.dradetor.framework.bean.MyAccountBean;
import com.dradetor.framework.bean.OrderPayInfo;
import com.dradetor.framework.bean.ThirdPartyPayReqRsp;
import com.dradetor.framework.bean.WxPayRsp;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.event.WXPayResultEvent;
import com.dradetor.framework.fragment.InputPayPasswordFragment;
import com.dradetor.framework.fragment.SetPayPasswordFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.framework.view.ToastView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class listens to itself: every payment check box reports to onCheckedChanged, the
 * price-detail links pass this as their click listener, and the password fragments and back
 * handling call back through the implemented interfaces.
 */
public class ChoosePaymentActivity extends BaseActivity implements OnSetPasswordConfirmedListener, BackHandledInterface, OnGetInputPasswordListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 支付成功后打开成功页面的请求码
     */
    private static final int REQUEST_CODE_SHOW_SUCCESS = 706;

    /**
     * Codes 701 to 705 mark which payment screen was launched. onActivityResult treats RESULT_OK
     * on any of them as success and branches on the code only for failures.
     */
    private static final int REQUEST_CODE_PAY_BY_ALI_PAY = 705;
    private static final int REQUEST_CODE_PAY_BY_WX = 704;
    private static final int REQUEST_CODE_PAY_BY_BANK = 703;
    private static final int REQUEST_CODE_PAY_WITH_NEW_CARD = 701;
    private static final int REQUEST_CODE_PAY_BY_BALANCE = 702;
    /**
     * Tagged with its own view id, so commit recognises balance payment by comparing the tag with
     * R.id.balance_checkbox.
     */
    private CheckBox balanceCheckBox;
    private CheckBox bankCheckBox, aliPayCheckBox, wxCheckBox, newCardCheckBox;
    /**
     * Holds the five fixed boxes added in initCheckBox. Boxes inflated for extra cards in
     * addMoreCards2Layout are not put in it.
     */
    private Set<CheckBox> checkBoxSet = new HashSet<CheckBox>(5);
    /**
     * Set from the account data in setData. addMoreCards2Layout compares ids against it so the
     * default card is not listed twice.
     */
    private BankCardInfo defaultBank;
    private View bankPayView;
    private ImageView bankIconIv;
    private TextView bankNameTv;
    private TextView tailNumTv;
    private TextView bankTypeTv;
    private TextView balanceTv;
    /**
     * Stays null until getMyCardList returns more than one card. onClick uses null to decide
     * whether to fetch the list or inflate it.
     */
    private List<BankCardInfo> accountBanks;
    private View moreView;
    /**
     * Null until getData succeeds, and commit returns at once while it is null, so tapping finish
     * before the account loads does nothing.
     */
    private MyAccountBean.MyAccountInfo myAccountInfo;
    /**
     * Holds the password handed back by the password fragments just before it is passed to the
     * bind-card screen.
     */
    private String mMD5Password;
    //微信支付
    private IWXAPI msgApi;
    /**
     * The same id registers msgApi and is sent to the server in the WEIXIN request, so the
     * server-built PayReq matches the registered app.
     */
    private String wxAppId;
    /**
     * The one selected payment box. Its tag, either a BankCardInfo or an Integer view id, chooses
     * the branch in commit.
     */
    private CompoundButton currentCheckedCheckBox;//当前支付方式
    /**
     * Set by a shown fragment through setSelectedFragment. While it is non-null, onKeyDown gives
     * the back key to that fragment first.
     */
    private OnBackListener mSelectedFragment;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_choose_payment);
        // Registration lets onEventMainThread receive the WeChat result. onDestroy unregisters, so
        // events stop once the screen is gone.
        EventBus.getDefault().register(this);
        //微信支付
        wxAppId = Constants.getWxAppId();
        // The API object is created and registered here, before gotoWxPay can send any PayReq
        // through it.
        msgApi = WXAPIFactory.createWXAPI(this, wxAppId);
        msgApi.registerApp(wxAppId);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleBarView.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setTitle(getString(R.string.pay_way));

        // Each id listed here has a matching branch in onClick; an id added here without a branch
        // does nothing when tapped.
        addViewClick(R.id.rl_wx_pay, R.id.rl_alipay, R.id.balance_pay, R.id.bank_pay, R.id.add_bank, R.id.ll_more_pay_type, R.id.finish);
        balanceTv = (TextView) findViewById(R.id.balance);
        bankPayView = findViewById(R.id.bank_pay);
        bankIconIv = (ImageView) findViewById(R.id.bank_icon);
        bankNameTv = (TextView) findViewById(R.id.bank_name);
        tailNumTv = (TextView) findViewById(R.id.tail_num);
        bankTypeTv = (TextView) findViewById(R.id.card_type);
        // initCheckBox runs before the extras are read because it checks canUseBalance itself to
        // decide the default selection.
        initCheckBox();

        Intent intent = getIntent();
        // A parcelable OrderPayInfo swaps the plain amount header for the insurance breakdown;
        // otherwise the amount and description come from plain extras.
        if (intent.hasExtra("order_pay_info")) {//保险支付
            findViewById(R.id.layout_price_info).setVisibility(View.GONE);
            findViewById(R.id.layout_insurance_info).setVisibility(View.VISIBLE);
            initInsurancePriceInfo();
        } else {
            TextView reason = (TextView) findViewById(R.id.tv_choosepayment_paytitle);
            // A missing extra gives 0. "%.2f" always prints two decimals, so 12.5 is shown as
            // "12.50".
            double moneyToPay = intent.getDoubleExtra("moneyToPay", 0d);
            ((TextView) findViewById(R.id.tv_choosepayment_cash)).setText(String.format("%.2f", moneyToPay));
            String contentDescription = intent.getStringExtra("contentDescription");
            reason.setText(contentDescription);
            // The pay order id is appended to the description, so "Freight" with id "P1" reads
            // "Freight - P1".
            if (!TextUtils.isEmpty(intent.getStringExtra("payOrderId"))) {
                reason.append(" - " + getIntent().getStringExtra("payOrderId"));
            }
        }

        // The extra defaults to true. When it is false, initCheckBox has already left the balance
        // box unchecked, and here the row is hidden too.
        if (!getIntent().getBooleanExtra("canUseBalance", true)) {
            // 不可选余额支付方式
            findViewById(R.id.balance_pay).setVisibility(View.GONE);
        }
        if (!getIntent().getBooleanExtra("isShowAddBank", true)) {
            findViewById(R.id.add_bank).setVisibility(View.GONE);
        }
        // Only launchers that pass orderId reach this; the id is cached under a fixed preference
        // key, replacing any earlier value.
        String orderId = intent.getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)) {
            // 缓存订单ID
            storeOrderId(orderId);
        }
        // 获取我的钱包数据
        getData();
    }

    /**
     * Fills the insurance summary from the OrderPayInfo extra and does nothing if that extra is
     * absent. Each optional money row is hidden when its string is null or empty, so an order with
     * no coupon shows no coupon line.
     */
    private void initInsurancePriceInfo() {
        OrderPayInfo orderPayInfo = getIntent().getParcelableExtra("order_pay_info");
        if (orderPayInfo != null) {
            TextView startAddress = (TextView) findViewById(R.id.tv_start_address);
            startAddress.setText(orderPayInfo.startAddress);
            TextView endAddress = (TextView) findViewById(R.id.tv_end_address);
            endAddress.setText(orderPayInfo.endAddress);
            TextView orderNo = (TextView) findViewById(R.id.tv_order_num);
            orderNo.setText(orderPayInfo.orderNum);
            TextView payPrice = (TextView) findViewById(R.id.tv_pay_price);
            // Appending "" turns payPrice into text whatever its type, because setText is given a
            // String.
            payPrice.setText(orderPayInfo.payPrice + "");

            // tv_detail and tv_pack_up are wired only here, so the detail toggle in onClick works
            // only on the insurance layout.
            findViewById(R.id.tv_detail).setOnClickListener(this);

            TextView freight = (TextView) findViewById(R.id.tv_freight);
            // Freight uses the same amount format string as the optional rows below, so every
            // money row shares one look.
            freight.setText(getString(R.string.account_balance_num_format, orderPayInfo.price + ""));

            //订单立减金额
            if (!TextUtils.isEmpty(orderPayInfo.couponPrice)) {
                TextView couponAmount = (TextView) findViewById(R.id.tv_coupon_amount);
                couponAmount.setText(getString(R.string.account_balance_num_format, orderPayInfo.couponPrice));
            } else {
                //没有，不显示
                findViewById(R.id.layout_coupon_amount).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderPayInfo.insuranceExpectFee)) {
                //保险费
                TextView insuranceFee = (TextView) findViewById(R.id.tv_insurance_fee);
                insuranceFee.setText(getString(R.string.account_balance_num_format, orderPayInfo.insuranceExpectFee));
            } else {
                //没有，不显示
                findViewById(R.id.layout_insurance_fee).setVisibility(View.GONE);
                findViewById(R.id.tv_insurance_fee_tip).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderPayInfo.insuranceFree)) {
                //订单会员减免保险费
                TextView discount = (TextView) findViewById(R.id.tv_discount_insurance);
                discount.setText(getString(R.string.account_balance_num_format, orderPayInfo.insuranceFree));
            } else {
                //没有，不显示
                findViewById(R.id.layout_discount_insurance).setVisibility(View.GONE);
            }
            findViewById(R.id.tv_pack_up).setOnClickListener(this);
        }
    }

    /**
     * Validates and dispatches the chosen payment method. Card and balance payments go to
     * PayHandleActivity, third-party payments first ask the server for payment data, and a new
     * card goes through the password fragments.
     */
    private void commit() {
        if (myAccountInfo == null) {
            return;
        }
        // A null balance counts as 0, so a balance payment with no balance value always fails the
        // check below unless the amount is 0.
        double balance = 0;
        if (myAccountInfo.balance != null) {
            balance = myAccountInfo.balance.doubleValue();
        }
        double moneyToPay = getIntent().getDoubleExtra("moneyToPay", 0);

        // Only balance payment is checked here. For example, a balance of 30.00 and an amount of
        // 50.00 with the balance box ticked shows the failure dialog and launches nothing.
        if (balance < moneyToPay && balanceCheckBox.isChecked()) {
            showPayResultDialog(getString(R.string.tip_pay_fail_balance_insufficient), false);
            return;
        }
        // This is reached with no selection when canUseBalance was false and the user has not
        // tapped any method yet.
        if (currentCheckedCheckBox == null) {
            ToastView.makeText(mContext, "请选择支付方式！", 0).show();
        } else {
            // A BankCardInfo tag comes from the default card box or an extra card row. Every other
            // fixed box carries its own view id as an Integer.
            Object o = currentCheckedCheckBox.getTag();
            if (o instanceof BankCardInfo) {
                // Bank payment passes the card, the balance (0 if null), the pay order id and the
                // amount; the result returns under REQUEST_CODE_PAY_BY_BANK.
                PayHandleActivity.startPay(this, myAccountInfo.fitPwd, (BankCardInfo) o, myAccountInfo.balance != null ? myAccountInfo.balance.doubleValue() : 0,
                        getIntent().getStringExtra("payOrderId"), getIntent().getDoubleExtra("moneyToPay", 0d), 103, REQUEST_CODE_PAY_BY_BANK);
            } else if (R.id.balance_checkbox == (Integer) o) {
                // Balance payment uses the same screen with a null card and returns under
                // REQUEST_CODE_PAY_BY_BALANCE.
                PayHandleActivity.startPay(this, myAccountInfo.fitPwd, null, myAccountInfo.balance != null ? myAccountInfo.balance.doubleValue() : 0,
                        getIntent().getStringExtra("payOrderId"), getIntent().getDoubleExtra("moneyToPay", 0d), 102, REQUEST_CODE_PAY_BY_BALANCE);
            } else if (R.id.alipay_cb == (Integer) o) {
                // The server returns the Alipay order string for this pay order id, and
                // AliPayActivity is opened with it. If the response is not OK, nothing further
                // happens.
                CommonRequest.thirdPay(mContext, getIntent().getStringExtra("payOrderId"), "ALIPAY", null, new JsonHttpResponseHandler<ThirdPartyPayReqRsp>(mContext, true) {

                    @Override
                    protected void onSuccess(String json, ThirdPartyPayReqRsp bean) {
                        if (isResultOK(bean)) {
                            AliPayActivity.startPayForResult(ChoosePaymentActivity.this, bean.data.payInfo, REQUEST_CODE_PAY_BY_ALI_PAY);
                        }
                    }
                });
            } else if (R.id.wx_pay_cb == (Integer) o) {
                // WeChat payment starts no activity for result here; its outcome arrives later as
                // a WXPayResultEvent handled by onEventMainThread.
                CommonRequest.thirdPay(mContext, getIntent().getStringExtra("payOrderId"), "WEIXIN", wxAppId, new JsonHttpResponseHandler<WxPayRsp>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, WxPayRsp bean) {
                        if (isResultOK(bean)) {
                            if (bean.data != null && bean.data.weixinAppReq != null)
                                gotoWxPay(bean.data.weixinAppReq);
                        }
                    }
                });
            } else if (R.id.new_card_cb == (Integer) o) {
                // fitPwd picks between the input-password fragment and the set-password fragment.
                // Both hand the password back to OnGetInputPassword, which opens the bind-card
                // screen.
                if (myAccountInfo.fitPwd) {
                    getPassWord(null);
                } else {
                    gotoSetPassword();
                }
            }

        }
    }

    /**
     * Attaches this activity as the listener of every fixed box so onCheckedChanged keeps only one
     * ticked. Tags are set here for four boxes; bankCheckBox gets its BankCardInfo tag later in
     * setData.
     */
    private void initCheckBox() {
        balanceCheckBox = (CheckBox) findViewById(R.id.balance_checkbox);
        balanceCheckBox.setOnCheckedChangeListener(this);
        balanceCheckBox.setTag(R.id.balance_checkbox);
        checkBoxSet.add(balanceCheckBox);
        // The listener is attached before setChecked, so checking the box also runs
        // onCheckedChanged; the explicit assignment below gives the same result.
        if (getIntent().getBooleanExtra("canUseBalance", true)) {
            // 可选余额账户支付
            balanceCheckBox.setChecked(true);
            currentCheckedCheckBox = balanceCheckBox;//默认选中
        }

        // Until setData tags this box with the default card, its tag is null.
        bankCheckBox = (CheckBox) findViewById(R.id.bank_checkbox);
        checkBoxSet.add(bankCheckBox);
        bankCheckBox.setOnCheckedChangeListener(this);
        aliPayCheckBox = (CheckBox) findViewById(R.id.alipay_cb);
        aliPayCheckBox.setTag(R.id.alipay_cb);
        checkBoxSet.add(aliPayCheckBox);
        aliPayCheckBox.setOnCheckedChangeListener(this);
        wxCheckBox = (CheckBox) findViewById(R.id.wx_pay_cb);
        wxCheckBox.setTag(R.id.wx_pay_cb);
        checkBoxSet.add(wxCheckBox);
        wxCheckBox.setOnCheckedChangeListener(this);
        newCardCheckBox = (CheckBox) findViewById(R.id.new_card_cb);
        newCardCheckBox.setTag(R.id.new_card_cb);
        checkBoxSet.add(newCardCheckBox);
        newCardCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Loads the account and stores it in myAccountInfo. onCreate calls it, and onActivityResult
     * calls it again after a failed balance, bank or new-card payment so the shown balance is
     * refreshed.
     */
    public void getData() {
        CommonRequest.getAccountInfo(mContext, new JsonHttpResponseHandler<MyAccountBean>(mContext, true) {
            @Override
            protected void onSuccess(String json, MyAccountBean bean) {
                // The callback can arrive after the user left. Skipping it while finishing avoids
                // filling views of a closing screen.
                if (!isFinishing()) {
                    if (isResultOK(bean)) {
                        myAccountInfo = bean.data;
                        setData(bean.data);
                    }
                }
            }
        });
    }

    /**
     * Shows the balance and the default card from the account data, and does nothing for a null
     * bean.
     */
    private void setData(MyAccountBean.MyAccountInfo bean) {
        if (bean != null) {
            defaultBank = bean.defaultBank;
            // A null balance displays as "0" rather than leaving the text unformatted.
            String balance = "0";
            if (bean.balance != null)
                balance = bean.balance.toString();
            balanceTv.setText(getString(R.string.loji_balance, balance));

            // With a default card, the bank row is shown, its box is tagged with that card so
            // commit pays with it, and the card list is requested to decide whether "more" stays
            // visible.
            if (bean.defaultBank != null) {
                bankPayView.setVisibility(View.VISIBLE);
                ImageLoadHelper.loadImage(bean.defaultBank.bankIcon, bankIconIv, R.drawable.icon_other_pay);
                bankNameTv.setText(bean.defaultBank.bankName);
                tailNumTv.setText(getString(R.string.tail_num, bean.defaultBank.bankTail));
                bankTypeTv.setText(bean.defaultBank.bankType);
                bankCheckBox.setTag(bean.defaultBank);
                if (!getIntent().getBooleanExtra("isShowAddBank", true)) {
                    findViewById(R.id.add_bank).setVisibility(View.GONE);
                }
                getMyCardList();
            } else {
                // Without a default card, both the bank row and the more-cards entry are hidden,
                // and the add-card row is made visible.
                bankPayView.setVisibility(View.GONE);
                findViewById(R.id.ll_more_pay_type).setVisibility(View.GONE);
                findViewById(R.id.add_bank).setVisibility(View.VISIBLE);
            }

            // The support and agreement values are cached under fixed preference keys, overwriting
            // earlier values on each account load.
            PrefHelper.getInstance(mContext).storePref(
                    "pay_support_bank", bean.support);
            PrefHelper.getInstance(mContext).storePref(
                    "pay_service", bean.agreement);

        }

    }


    /**
     * Row taps only tick the matching box; onCheckedChanged then updates the selection, and only
     * the finish button calls commit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.balance_pay) {
            balanceCheckBox.setChecked(true);
        } else if (v.getId() == R.id.bank_pay) {
            bankCheckBox.setChecked(true);
        } else if (v.getId() == R.id.add_bank) {
            newCardCheckBox.setChecked(true);
        } else if (v.getId() == R.id.finish) {
            commit();
        } else if (v.getId() == R.id.ll_more_pay_type) {
            // The first tap before the list is loaded just starts getMyCardList. A tap after it
            // loaded hides this entry and inflates the extra cards, so they are added only once.
            if (accountBanks == null) {
                getMyCardList();
            } else {
                v.setVisibility(View.GONE);
                addMoreCards2Layout();
            }

        } else if (R.id.rl_alipay == v.getId()) {
            aliPayCheckBox.setChecked(true);
        } else if (R.id.rl_wx_pay == v.getId()) {
            wxCheckBox.setChecked(true);
        } else if (R.id.tv_detail == v.getId()) {
            // The two ids swap visibility, so exactly one of the detail panel and the detail link
            // is visible after either tap.
            findViewById(R.id.layout_price_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_detail).setVisibility(View.GONE);
        } else if (R.id.tv_pack_up == v.getId()) {
            findViewById(R.id.layout_price_detail).setVisibility(View.GONE);
            findViewById(R.id.tv_detail).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one selectable row per extra card, skipping null entries and the default card. Each
     * row's box is tagged with its BankCardInfo, so commit pays with that card through the bank
     * branch.
     */
    private void addMoreCards2Layout() {
        ImageView bank_icon;
        TextView bank_name, tail_num, card_type;
        ViewGroup ll_more = (ViewGroup) findViewById(R.id.ll_more);
        for (BankCardInfo cardInfo : accountBanks) {
            // This skips the card already shown in the default bank row.
            if (cardInfo == null || defaultBank.id == cardInfo.id) {
                continue;
            }
            ViewGroup tempView = (ViewGroup) View.inflate(mContext, R.layout.include_selected_bank_item, null);
            bank_icon = (ImageView) tempView.findViewById(R.id.bank_icon);
            bank_name = (TextView) tempView.findViewById(R.id.bank_name);
            tail_num = (TextView) tempView.findViewById(R.id.tail_num);
            card_type = (TextView) tempView.findViewById(R.id.card_type);
            final CheckBox bank_checkbox = (CheckBox) tempView.findViewById(R.id.bank_checkbox);
            bank_name.setText(cardInfo.bankName);
            tail_num.setText(cardInfo.bankTail);
            card_type.setText(cardInfo.bankType);
            bank_checkbox.setTag(cardInfo);
            bank_checkbox.setOnCheckedChangeListener(this);
            // Tapping anywhere on the row ticks its box, matching the fixed rows handled in
            // onClick.
            tempView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bank_checkbox.setChecked(true);
                }
            });

            // Every row goes in at index 3, pushing earlier rows down. With cards A then B, B ends
            // up above A, so the rows appear in reverse list order.
            ll_more.addView(tempView, 3);

            ImageLoadHelper.loadImage(cardInfo.bankIcon, bank_icon, R.drawable.icon_other_pay);

        }
    }

    /**
     * Loads the user's cards. With one card or none, the more entry is hidden and accountBanks
     * stays null; with two or more, the list is kept for addMoreCards2Layout.
     */
    private void getMyCardList() {
        CommonRequest.getCardList(mContext,
                new JsonHttpResponseHandler<BankCradList>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, BankCradList bean) {
                        if (isResultOK(bean) && bean.data != null
                                && bean.data.accountBanks != null) {
                            // One card is normally the default already shown, so there is nothing
                            // more to list.
                            if (bean.data.accountBanks.size() <= 1) {
                                findViewById(R.id.ll_more_pay_type).setVisibility(
                                        View.GONE);
                            } else {
                                accountBanks = bean.data.accountBanks;
                            }

                        }
                    }
                });
    }

    /**
     * Shows the set-password fragment in fragment_container and pushes it on the back stack, so
     * goBack pops it before finishing the activity. commitAllowingStateLoss lets the commit go
     * through even after state has been saved.
     */
    public void gotoSetPassword() {
        SetPayPasswordFragment setPayPasswordFragment = SetPayPasswordFragment.getNewInstanceForAddCard(2);
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_left,
                R.anim.activity_in_from_left, R.anim.activity_out_to_right)
                .replace(R.id.fragment_container, setPayPasswordFragment)
                .addToBackStack(SetPayPasswordFragment.class.getName()).commitAllowingStateLoss();
        addAction(PayActions.MyCard.Goto_SetUpPaymentPassword);

    }


    /**
     * Same back-stack pattern with fade animations for entering an existing password. The card
     * argument is null on the new-card path.
     */
    public void getPassWord(BankCardInfo info) {
        InputPayPasswordFragment fragment = InputPayPasswordFragment.getNewInstance(3, 0, info);
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.setCustomAnimations(R.anim.abc_fade_in,
                R.anim.abc_fade_out,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);
        fTransaction.replace(R.id.fragment_container, fragment);
        fTransaction.addToBackStack(fragment.getClass().getName());
        fTransaction.commitAllowingStateLoss();
        addAction(PayActions.MyCard.Goto_InputPaymentPassword);
    }

    /**
     * Copies the server's payment fields one for one into a PayReq and sends it through msgApi.
     * Any exception is printed and swallowed, leaving the screen unchanged with no result event.
     */
    private void gotoWxPay(WxPayRsp.WxPayInfo wxPayInfo) {
        if (wxPayInfo == null) {
            LogUtil.i("----------------- wxPayInfo 异常");
        } else {
            try {
                PayReq req = new PayReq();
                req.appId = wxPayInfo.appid;
                req.partnerId = wxPayInfo.partnerid;
                req.prepayId = wxPayInfo.prepayid;
                req.packageValue = wxPayInfo.weixinPackage;
                req.nonceStr = wxPayInfo.noncestr;
                req.timeStamp = wxPayInfo.timestamp;
                req.sign = wxPayInfo.sign;
                msgApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 缓存订单ID
     *
     * @param id 订单ID
     */
    private void storeOrderId(String id) {
        // The fixed key keeps one order id at a time, so each new payment overwrites the previous
        // one.
        PrefHelper.getInstance(mContext).storePref("wx_pay_info_id", id);
    }

    /**
     * Branch order matters: any return from the success screen finishes first; RESULT_OK from any
     * payment code then opens the success screen; later branches handle only failures. For
     * example, bank returning 1 shows a dialog, while bank returning RESULT_CANCELED refreshes the
     * account.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SHOW_SUCCESS) {
            // The success screen's own result code is ignored; reaching this branch always reports
            // RESULT_OK to the caller.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == RESULT_OK &&
                (requestCode == REQUEST_CODE_PAY_BY_BALANCE ||
                        requestCode == REQUEST_CODE_PAY_BY_ALI_PAY ||
                        requestCode == REQUEST_CODE_PAY_BY_WX ||
                        requestCode == REQUEST_CODE_PAY_WITH_NEW_CARD
                        ||
                        requestCode == REQUEST_CODE_PAY_BY_BANK
                )) {
            //支付成功
            TransferSuccessActivity.startDetailActivityForResultToFinish(this, getIntent().getStringExtra("payOrderId"), REQUEST_CODE_SHOW_SUCCESS);
        } else if (requestCode == REQUEST_CODE_PAY_BY_ALI_PAY) {
            // Any non-OK Alipay return shows the third-party failure dialog and keeps the user
            // here to choose again.
            showPayResultDialog(getString(R.string.tip_pay_fail_third_part), false);
        } else if (resultCode == 1 && requestCode == REQUEST_CODE_PAY_BY_BANK) {
            //银行支付返回 1  （余额不足）
            showPayResultDialog(getString(R.string.tip_pay_fail_bank_insufficient), false);
        } else if (requestCode == REQUEST_CODE_PAY_BY_BALANCE || requestCode == REQUEST_CODE_PAY_BY_BANK || requestCode == REQUEST_CODE_PAY_WITH_NEW_CARD) {
            // 支付未成功，重新获取账户数据
            getData();
        }
    }

    /**
     * Shows a one-button message dialog that never closes the activity. Confirming sets RESULT_OK
     * only when returnResultOk is true.
     */
    private void showPayResultDialog(String message, final boolean returnResultOk) {
        new CommonDialog(mContext)
                .setDisplay(null, message, null,
                        getString(R.string.queding))
                .setOnButtonClickListener(
                        new CommonDialog.OnButtonClickListener() {

                            @Override
                            public void onPositiveButtonClick() {
                                if (returnResultOk) {
                                    setResult(RESULT_OK);
                                }
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                // no-op
                            }
                        }).show();
    }

    /**
     * 选择支付页面
     *
     * @param activity
     * @param contentDescription 支付说明
     * @param moneyToPay         待支付金额
     * @param requestCode        请求码
     */
    public static void startChoosePaymentActivityForResult(Activity activity,
                                                           String payOrderId,
                                                           String contentDescription,
                                                           double moneyToPay,
                                                           int requestCode) {
        // Each launcher stores, under fixed keys, the extras that onCreate and commit read back.
        // payOrderId feeds every payment path and the success screen.
        Intent intent = new Intent(activity, ChoosePaymentActivity.class);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择支付页面
     *
     * @param fragmentForResult
     * @param payOrderId
     * @param contentDescription 支付说明
     * @param moneyToPay         待支付金额
     * @param requestCode        请求码
     */
    public static void startChoosePaymentActivityForResult(Fragment fragmentForResult,
                                                           String payOrderId,
                                                           String contentDescription,
                                                           double moneyToPay,
                                                           int requestCode) {
        // Started from a fragment, so the result is delivered to that fragment's onActivityResult.
        Intent
                intent = new Intent(fragmentForResult.getActivity(), ChoosePaymentActivity.class);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", true);
        fragmentForResult.startActivityForResult(intent, requestCode);
    }

    /**
     * Also passes orderId, which onCreate caches through storeOrderId when it is non-empty.
     */
    public static void startChoosePaymentActivityForResult(Fragment fragmentForResult,
                                                           String payOrderId,
                                                           String orderId,
                                                           String contentDescription,
                                                           double moneyToPay,
                                                           int requestCode) {
        Intent intent = new Intent(fragmentForResult.getActivity(), ChoosePaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", true);
        fragmentForResult.startActivityForResult(intent, requestCode);
    }

    /**
     * When the caller passes false for canUseBalance, the balance row is hidden and no method is
     * preselected.
     */
    public static void startChoosePaymentActivityForResult(Fragment fragmentForResult,
                                                           String payOrderId,
                                                           String orderId,
                                                           String contentDescription,
                                                           double moneyToPay,
                                                           boolean canUseBalance,
                                                           int requestCode) {
        Intent intent = new Intent(fragmentForResult.getActivity(), ChoosePaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", canUseBalance);
        fragmentForResult.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择支付页面
     *
     * @param fragmentForResult
     * @param payOrderId
     * @param orderId
     * @param contentDescription 支付说明
     * @param moneyToPay         待支付金额
     * @param canUseBalance      能否使用余额支付
     * @param isShowAddBank      能否添加银行卡渠道支付
     * @param requestCode        请求码
     */
    public static void startChoosePaymentActivityForResult(Fragment fragmentForResult, String payOrderId, String orderId,
                                                           String contentDescription, double moneyToPay,
                                                           boolean canUseBalance, boolean isShowAddBank, int requestCode) {
        // This is the only launcher that sets isShowAddBank; for the others the extra is absent
        // and defaults to true in onCreate and setData.
        Intent intent = new Intent(fragmentForResult.getActivity(), ChoosePaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", canUseBalance);
        intent.putExtra("isShowAddBank", isShowAddBank);
        fragmentForResult.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择支付页面
     *
     * @param activity
     * @param orderId            订单ID，可能为空
     * @param payOrderId         支付流水ID
     * @param contentDescription 支付说明
     * @param moneyToPay         待支付金额
     * @param requestCode        请求码
     */
    public static void startChoosePaymentActivityForResult(Activity activity,
                                                           String payOrderId,
                                                           String orderId,
                                                           String contentDescription,
                                                           double moneyToPay,
                                                           int requestCode) {
        Intent intent = new Intent(activity, ChoosePaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passing OrderPayInfo switches onCreate to the insurance layout. No contentDescription is
     * sent because that layout does not show one.
     */
    public static void startChoosePaymentActivityForResult(Activity activity,
                                                           String payOrderId,
                                                           String orderId,
                                                           double moneyToPay,
                                                           OrderPayInfo orderPayInfo,
                                                           int requestCode) {
        Intent intent = new Intent(activity, ChoosePaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("order_pay_info", orderPayInfo);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", true);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 选择支付页面
     *
     * @param activity
     * @param payOrderId
     * @param contentDescription 支付说明
     * @param moneyToPay         待支付金额
     * @param canUseBalance      能否使用余额支付
     * @param requestCode        请求码
     */
    public static void startChoosePaymentActivityForResult(Activity activity,
                                                           String payOrderId,
                                                           String contentDescription,
                                                           double moneyToPay,
                                                           boolean canUseBalance,
                                                           int requestCode) {
        // Same as the simplest activity launcher, but the caller decides whether balance payment
        // is offered.
        Intent intent = new Intent(activity, ChoosePaymentActivity.class);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", canUseBalance);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择支付页面
     *
     * @param activity
     * @param payOrderId
     * @param contentDescription 支付说明
     * @param moneyToPay         待支付金额
     * @param canUseBalance      能否使用余额支付
     * @param requestCode        请求码
     */
    public static void startChoosePaymentActivityForResult(Fragment activity,
                                                           String payOrderId,
                                                           String contentDescription,
                                                           double moneyToPay,
                                                           boolean canUseBalance,
                                                           int requestCode) {
        // Fragment variant of the previous launcher; the result returns to the fragment.
        Intent intent = new Intent(activity.getActivity(), ChoosePaymentActivity.class);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("contentDescription", contentDescription);
        intent.putExtra("moneyToPay", moneyToPay);
        intent.putExtra("canUseBalance", canUseBalance);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Reached from the input fragment directly or through onSetPasswordConfirmed. payCard is not
     * used; the password and amount open the bind-card flow, and the password fragment is popped
     * off the back stack.
     */
    @Override
    public void OnGetInputPassword(String password, BankCardInfo payCard) {
        mMD5Password = password;
        double moneyToPay = getIntent().getDoubleExtra("moneyToPay", 0);
        BindBankCardActivity.startActivityForBindCardAndPay(this, mMD5Password, moneyToPay, getIntent().getStringExtra("payOrderId"), REQUEST_CODE_PAY_WITH_NEW_CARD);
        getSupportFragmentManager().popBackStack();
    }


    @Override
    public void onSetPasswordConfirmed(String password, BankCardInfo payCard) {
        // A newly set password continues into the same bind-card flow as an entered one.
        OnGetInputPassword(password, payCard);
    }


    /**
     * Fragments register themselves here so onKeyDown can give them the back key first.
     */
    @Override
    public void setSelectedFragment(OnBackListener selectedFragment) {
        mSelectedFragment = selectedFragment;
    }


    /**
     * EventBus calls on the main thread by method name. Result 1 opens the success screen; any
     * other non-null result shows the failure dialog, and null is ignored.
     */
    public void onEventMainThread(WXPayResultEvent result) {
        if (result != null && result.result == 1) {
            TransferSuccessActivity.startDetailActivityForResultToFinish(this, getIntent().getStringExtra("payOrderId"), REQUEST_CODE_SHOW_SUCCESS);
        } else if (result != null) {
            showPayResultDialog(getString(R.string.tip_pay_fail_third_part), false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as consumed whenever a fragment is registered; other keys use the
        // default handling.
        boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && mSelectedFragment != null) {

            // The fragment's onBack returns true when it handled the key itself; false falls
            // through to goBack.
            if (!mSelectedFragment.onBack()) {
                onFragmentBackClick();
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    @Override
    public void onFragmentBackClick() {
        goBack();
    }


    /**
     * Pops one fragment if any is stacked; with an empty back stack it finishes the activity.
     */
    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Keeps one box ticked. For example, with balance ticked, tapping the Alipay row ticks
     * aliPayCheckBox, balance is unticked, and Alipay becomes current. Unticking balance calls
     * this listener again with isChecked false, which changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && currentCheckedCheckBox != buttonView) {

            if (currentCheckedCheckBox != null) {
                currentCheckedCheckBox.setChecked(false);
            }
            currentCheckedCheckBox = buttonView;

        }
    }

    /** {@link #start(Activity, String, double)} 使用的请求码 */
    public static final int REQUEST_CODE_PAY = 10001;

    /**
     * 新版入口：选择支付方式支付订单，结果以 {@link #REQUEST_CODE_PAY} 返回给 activity
     */
    public static void start(Activity activity, String payOrderId, double amount) {
        // Resolves to the five-argument activity launcher, so balance is allowed, no orderId is
        // cached, and the localized pay-order text is the description.
        startChoosePaymentActivityForResult(activity, payOrderId, activity.getString(R.string.pay_order), amount,
                REQUEST_CODE_PAY);
    }
}
