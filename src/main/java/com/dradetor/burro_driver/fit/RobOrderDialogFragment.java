/*
 * Lets the user bid a price on an order taken from a city route, showing the order's distance,
 * goods and vehicle details. The user enters a price, picks an offer expiry from R.array.hours and
 * adds a remark capped at 20 characters. The order arrives as the serializable "order" argument
 * set by setDisplay; init reads it while building the view, then asks the server for fee and
 * deposit settings. On submit the price and expiry are checked and a CommitOrderDialog shows the
 * price in red with any deposit shortfall. On confirmation, price, hours and remark go to the
 * registered OnButtonClickListener and the dialog closes.
 */
package com.dradetor.burro_driver.fit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.fragment.BaseDialogFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.framework.view.ToastView;

import dialog.SimpleDialog;

/**
 * 从城市线路抢的单，抢单价
 */
public class RobOrderDialogFragment extends BaseDialogFragment implements
        View.OnClickListener, TextWatcher {

    /**
     * Receives the confirmed bid; when it is null, submit only closes the dialog.
     */
    OnButtonClickListener onClickListener;

    EditText etPrice, etRemark;
    TextView tvDistance, tvGoodsName, spinner;
    private Order order;
    /**
     * Expiry labels from R.array.hours; the chosen label is kept as the spinner's tag and turned
     * into an hour count on confirm.
     */
    private String[] hours;
    private PopupWindow popupWindow;
    /**
     * This field, paymentTerm and mAccountPayBean are set only when the fee request returns an OK
     * result; otherwise they stay null or 0.
     */
    private Double tax;
    private int paymentTerm;
    private AccountPayConfigRsp mAccountPayBean;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init();
    }

    public RobOrderDialogFragment() {
    }

    /**
     * Reads the "order" argument, so the fragment must be created through setDisplay; without
     * arguments getArguments() is null and this throws.
     */
    public View init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rob_with_price_info_fit, null);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.common_titlebar);
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
        spinner = (TextView) view.findViewById(R.id.spinner_offer_expire_text);
        etPrice = (EditText) view.findViewById(R.id.et_input_price);
        etRemark = (EditText) view.findViewById(R.id.et_input_remark);
        etRemark.addTextChangedListener(this);
        hours = mContext.getResources().getStringArray(R.array.hours);
        Button submit = (Button) view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);

        spinner.setOnClickListener(this);
        // Preselects the second expiry entry, so the array needs at least two items; submit reads
        // the tag, not the displayed text.
        spinner.setTag(hours[1]);
        spinner.setText(hours[1] + getString(R.string.expires_require));

        order = (Order) getArguments().getSerializable("order");
        tvDistance.setText(order.mileage);
        // An empty mileage falls back to the no_distance text.
        if (tvDistance.getText().length() == 0) {
            tvDistance.setText(R.string.no_distance);
        }
        // Volume uses volumeStr when present, else the raw volume field.
        tvGoodsName.setText(order.goodsName + " " + order.weight + " " + (TextUtils.isEmpty(order.volumeStr) ? order.volume : order.volumeStr));
        initFeeInfo();

        TextView useCarTypeTV = (TextView) view.findViewById(R.id.use_car_type);
        useCarTypeTV.setText("");
        // Joins vehicle type and length with one space and prefers expectCarLengthStr over
        // expectCarLength; for example, type "Flatbed" and length "9.6m" give "Flatbed 9.6m",
        // while an empty type gives just "9.6m".
        String text = "";
        if (!TextUtils.isEmpty(order.expectCarType)) {
            text += order.expectCarType;
        }

        if (!TextUtils.isEmpty(order.expectCarLengthStr)) {
            if (!TextUtils.isEmpty(text)) {
                text += " " + order.expectCarLengthStr;
            } else {
                text += order.expectCarLengthStr;
            }
        } else if (!TextUtils.isEmpty(order.expectCarLength)) {
            if (!TextUtils.isEmpty(text)) {
                text += " " + order.expectCarLength;
            } else {
                text += order.expectCarLength;
            }
        }

        if (!TextUtils.isEmpty(text)) {
            useCarTypeTV.append(text);
        }

        // Prefers userCarTypeDesc over useCarType, with a leading space; if both are empty the
        // view keeps its layout text.
        TextView useCarTypeTV2 = (TextView) view.findViewById(R.id.use_car_type2);
        if (!TextUtils.isEmpty(order.userCarTypeDesc)) {
            useCarTypeTV2.setText(" " + order.userCarTypeDesc);
        } else if (!TextUtils.isEmpty(order.useCarType)) {
            useCarTypeTV2.setText(" " + order.useCarType);
        }


        return view;
    }

    private void initFeeInfo() {
        // The handler calls setFeeInfo on both success and failure, so it runs after the reply
        // either way; the deposit fields stay unset unless the result is OK.
        MobileApi.getReferenceServiceFee(mContext, order.orderId, new JsonHttpResponseHandler<AccountPayConfigRsp>(mContext, true) {

            @Override
            protected void onSuccess(String response, AccountPayConfigRsp bean) {
                if (isResultOK(bean)) {
                    tax = bean.data.taxRate;
                    paymentTerm = bean.data.paymentTerm;
                    mAccountPayBean = bean;
                }

                setFeeInfo();
            }

            @Override
            public void onFailure(String error) {
                setFeeInfo();
            }
        });
    }


    private void setFeeInfo() {
        if (order.payTypeValue != 2) {
            String price = etPrice.getText().toString();
            int p;
            try {
                p = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                return;
            }
            if (tax != null) {
                if (p > 0) {
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sizes the dialog to the full screen width and to the parent's height.
        Dialog dialog = new Dialog(getActivity(), R.style.MyCustomTheme);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    protected void setStyle() {
        setStyle(0, R.style.MyCustomTheme);
    }

    /**
     * Returns this so the call can be chained after setDisplay.
     */
    public RobOrderDialogFragment setOnButtonClickListener(
            OnButtonClickListener _onClickListener) {
        onClickListener = _onClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                final String price = etPrice.getText().toString();

                // An empty price only shows a tip and leaves the dialog open.
                if (TextUtils.isEmpty(price)) {
                    ToastView.makeText(mContext, R.string.input_price_tip, Toast.LENGTH_SHORT).show();
                    break;
                }

                // With no listener the price is not checked and the dialog just closes in the else
                // branch.
                if (onClickListener != null) {
                    try {
                        // Parsed only to validate; the original string is what gets passed on. For
                        // example, "12.5", or a value above Integer.MAX_VALUE, is rejected with
                        // the price_error toast.
                        Integer.parseInt(price);
                    } catch (NumberFormatException e) {
                        ToastView.makeText(mContext, R.string.price_error, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A one-element array, so the anonymous confirm listener can store the parsed
                    // hour in a final variable.
                    final int hour[] = new int[1];
                    if (spinner.getTag() == null) {
                        ToastView.makeText(mContext, R.string.please_select_offer, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The confirm text names the route as "start - end", then the vehicle length
                    // and type chosen with the same preferences as in init, then the price.
                    String content = getString(R.string.rob_order_confirm_dialog_content, String.format("%s - %s", order.simpleStartAddress, order.simpleEndAddress), (TextUtils.isEmpty(order.expectCarLengthStr) ? order.expectCarLength : order.expectCarLengthStr) + " " + (TextUtils.isEmpty(order.userCarTypeDesc) ? order.useCarType : order.userCarTypeDesc), price);

                    SpannableString spannableString = new SpannableString(content);
                    // Finds the price just before the fixed suffix and extends one character past
                    // it so the unit is coloured too. For example, price "500" with the suffix at
                    // index 13 gives start 10 and end 14. This relies on the formatted resource
                    // containing that suffix.
                    int start = content.toString().indexOf("元，是否确认报价？") - price.length();
                    int end = start + price.length() + 1;
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_f75b47)), start, end, 33);

                    CommitOrderDialog commitOrderDialog = new CommitOrderDialog(mContext);
                    commitOrderDialog.setDisplay(getString(R.string.tip_hint), spannableString, getString(R.string.cancel), getString(R.string.commit))
                            .setOnButtonClickListener(new CommitOrderDialog.OnButtonClickListener() {
                                @Override
                                public void onNegativeButtonClick() {

                                }

                                @Override
                                public void onPositiveButtonClick() {
                                    // Removes the R.string.hour unit from the tag before parsing;
                                    // any failure shows the select-offer toast and leaves the
                                    // fragment open.
                                    String item = spinner.getTag().toString();
                                    item = item.replace(getString(R.string.hour), "");
                                    try {
                                        hour[0] = Integer.parseInt(item);

                                        // Orders with payment type 2 show an extra notice first;
                                        // the bid is forwarded only when that notice is clicked,
                                        // and then both dialogs close.
                                        if (order.payTypeValue == 2) {
                                            SimpleDialog.show(mContext, "此订单为到付订单，请和货主线下电话沟通，务必在确认货源的真实性后再进行指派司机操作，示例平台仅提供货源信息，不会收取任何费用。", new dialog.SimpleDialog.OnClickListener() {
                                                @Override
                                                public void onClick(Dialog dialog) {
                                                    onClickListener.onPositiveButtonClick(price, hour[0], etRemark.getText().toString());
                                                    dialog.dismiss();
                                                    dismiss();
                                                }
                                            });
                                        } else {
                                            onClickListener.onPositiveButtonClick(price, hour[0], etRemark.getText().toString());
                                            dismiss();
                                        }
                                    } catch (Exception e) {
                                        ToastView.makeText(mContext, R.string.please_select_offer, Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            });

                    // Deposit hints appear only if the fee request succeeded. A tip shows when the
                    // order's deposit exceeds what the broker has frozen, and a shortfall is added
                    // when deposit plus balance still falls short. For example, orderDeposit 100,
                    // brokerDeposit 20 and brokerBalance 50 show the tip, and 70 < 100 gives a
                    // shortfall of 30.
                    if (mAccountPayBean != null && mAccountPayBean.data != null) {

                        if (mAccountPayBean.data.orderDeposit > 0 && mAccountPayBean.data.brokerDeposit < mAccountPayBean.data.orderDeposit) {
                            commitOrderDialog.setBZJTipVisibility(true, "注：本单应货主要求，需在您的钱包中冻结" + mAccountPayBean.data.orderDeposit + "元");
                            if (mAccountPayBean.data.brokerDeposit + mAccountPayBean.data.brokerBalance < mAccountPayBean.data.orderDeposit) {
                                commitOrderDialog.setBalanceNotEnough(true, mAccountPayBean.data.orderDeposit - (mAccountPayBean.data.brokerDeposit + mAccountPayBean.data.brokerBalance));
                            } else {
                                commitOrderDialog.setBalanceNotEnough(false, 0);
                            }
                        } else {
                            commitOrderDialog.setBZJTipVisibility(false, "");
                        }
                    }
                    commitOrderDialog.show();
                } else {

                    dismiss();
                }
                break;
            }
            case R.id.spinner_offer_expire_text: {
                showSelectExpireDialog();
            }
            default:
                break;
        }

    }

    /**
     * Builds the popup once and reuses it; later calls only show it again if it is hidden.
     */
    private void showSelectExpireDialog() {

        if (popupWindow == null) {
            ViewGroup contentView = (ViewGroup) View.inflate(mContext, R.layout.layout_rob_expire_spinner, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Tapping the popup's root layout dismisses it.
            contentView.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });


            ListView listView = (ListView) contentView.findViewById(R.id.listView);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_dropdown_item, hours);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The chosen label becomes the tag read on confirm, and the text shows it with
                    // the expiry suffix.
                    spinner.setTag(hours[position]);
                    spinner.setText(hours[position] + getString(R.string.expires_require));
                    popupWindow.dismiss();
                }
            });
        }
        if (!popupWindow.isShowing()) {
            // Centred over rob_root in the fragment's view, so it can only run after onCreateView
            // has returned a view.
            popupWindow.showAtLocation((View) getView().findViewById(R.id.rob_root), Gravity.CENTER, 0, 0);
        }
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(String price, int hour, String remark);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Truncates remarks to 20 characters; the delete fires afterTextChanged again at length
        // 20, which stops there. A paste of 25 characters keeps the first 20.
        if (s.length() > 20) {
            Toast.makeText(mContext, R.string.hint_robWithPriceInfo_remark, Toast.LENGTH_SHORT).show();
            s.delete(20, s.length());
        }
    }


    /**
     * Factory that stores the order under the "order" key, which init reads; use it instead of the
     * bare constructor.
     */
    public static RobOrderDialogFragment setDisplay(Order order) {
        RobOrderDialogFragment dialog = new RobOrderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        dialog.setArguments(bundle);
        return dialog;
    }

}
