/*
 * Dialog for confirming a receipt with an SMS code. The user either types a digits-only code and
 * taps verify, which sends it with the order id to CommonRequest.doSignReceipt, or taps send again
 * to request a new SMS and start a countdown on that button. The order id reaches the dialog only
 * through the arguments Bundle built by getInstance. Results flow out through two optional
 * listeners, set with the chained setters before the dialog is shown.
 */
package com.dradetor.framework.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.SignVerifyCodeTimeCount;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.framework.view.ToastView;

/**
 * 发送验证码对话框
 */
public class SendVerifyCodeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle key used by getInstance to write the order id and by onViewCreated to read it back.
     */
    private static final String ORDER_ID = "orderid";
    /**
     * Optional; when set, a successful verification dismisses the dialog and passes the
     * sign_success string to it.
     */
    private OnButtonClickListener onClickListener;
    /**
     * Optional; receives the order id after a successful verification, and the dialog dismisses
     * itself for this listener only when onClickListener is null.
     */
    private OnConfirmListener onConfirmListener;
    private LinearLayout inputArea;
    private DeletableEditText smsCode;
    private Button mButtonSMSVerify, mButtonSendAgain;
    /**
     * Stays null when the fragment was created without arguments, and that null is then passed on
     * to both requests.
     */
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_send_verify_code, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputArea = (LinearLayout) view.findViewById(R.id.input_area);

        smsCode = (DeletableEditText) view.findViewById(R.id.smsCode);
        mButtonSendAgain = (Button) view.findViewById(R.id.btn_send_again);
        mButtonSendAgain.setOnClickListener(this);
        mButtonSMSVerify = (Button) view.findViewById(R.id.btn_sms_verify);
        mButtonSMSVerify.setOnClickListener(this);

        // Arguments exist only when the fragment is built through getInstance or newInstance; a
        // plain constructor leaves orderId null.
        if (getArguments() != null) {
            orderId = getArguments().getString(ORDER_ID);
        }
        // The close icon dismisses the dialog without any request or listener call.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void setStyle() {
        // 0 is DialogFragment.STYLE_NORMAL, so only the theme changes, to MyScaleDialogWindowAnim.
        setStyle(0, R.style.MyScaleDialogWindowAnim);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyScaleDialogWindowAnim);
        // Color 0 is fully transparent, so the default window background is replaced and only the
        // inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    public SendVerifyCodeDialogFragment setOnButtonClickListener(OnButtonClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sms_verify) {
            // Empty or non-numeric input never reaches the server; for example "12a4" fails
            // isDigitsOnly and only shows the need_sms_verify_code toast.
            if (!TextUtils.isEmpty(smsCode.getText()) && TextUtils.isDigitsOnly(smsCode.getText())) {
                CommonRequest.doSignReceipt(mContext, orderId, smsCode.getText(), new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                    @Override
                    protected void onSuccess(String json, BaseResponse bean) {
                        // Both listener blocks run independently. When both listeners are set, the
                        // confirm listener is called first without dismissing, then the next block
                        // dismisses and calls onSuccess. With neither listener set, a successful
                        // result leaves the dialog open.
                        if (isResultOK(bean) && SendVerifyCodeDialogFragment.this.onConfirmListener != null) {
                            if (SendVerifyCodeDialogFragment.this.onClickListener == null) {
                                dismiss();
                            }
                            SendVerifyCodeDialogFragment.this.onConfirmListener.onConfirm(orderId);
                        }
                        if (isResultOK(bean) && SendVerifyCodeDialogFragment.this.onClickListener != null) {
                            dismiss();
                            SendVerifyCodeDialogFragment.this.onClickListener.onSuccess(getString(R.string.sign_success));
                        }
                    }
                });
            } else {
                ToastView.makeText(getActivity(), R.string.need_sms_verify_code, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_send_again) {
            CommonRequest.sendOwnerSignReceiptSms(mContext, orderId, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                @Override
                protected void onSuccess(String json, BaseResponse bean) {
                    if (isResultOK(bean)) {
                        ToastView.makeText(getActivity(), R.string.verify_code_send_tip_no_phone_num, Toast.LENGTH_SHORT).show();
                        // Only a successful result shows the toast and starts the countdown on the
                        // send-again button; a failed result does neither.
                        SignVerifyCodeTimeCount.getInstance(mContext).register(mButtonSendAgain).startTimeCount();
                    }
                }
            });
        }
    }

    /**
     * Setting this listener makes the dialog dismiss itself on success before handing over the
     * message.
     */
    public interface OnButtonClickListener {

        void onSuccess(String msg);
    }

    /**
     * 签收验证码校验通过
     */
    public interface OnConfirmListener {

        void onConfirm(String orderId);
    }

    public SendVerifyCodeDialogFragment setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Same as getInstance.
     */
    public static SendVerifyCodeDialogFragment newInstance(String orderId) {
        return getInstance(orderId);
    }

    /**
     * Stores the order id under ORDER_ID in the arguments, so it survives fragment recreation and
     * can be read in onViewCreated.
     */
    public static SendVerifyCodeDialogFragment getInstance(String orderId) {
        SendVerifyCodeDialogFragment fragment = new SendVerifyCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

}
