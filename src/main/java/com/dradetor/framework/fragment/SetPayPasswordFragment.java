/*
 * Two-step entry of a six-digit payment password. The first instance (isFirst true) takes the
 * password, hashes it with Md5Util and pushes a second instance (isFirst false), carrying that
 * hash, into its child fragment manager. The second instance hashes the repeated entry and
 * compares the two hashes. On a match it runs the action chosen by the type argument: a set, reset
 * or change request, or for binding a card no request at all, then reports to the host through
 * OnSetPasswordConfirmedListener. The host Activity must implement both that interface and
 * BackHandledInterface, and a mismatch pops back to the first step.
 */
package com.dradetor.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnSetPasswordConfirmedListener;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.PayActions;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.framework.view.TitleBarView;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordInputPad;

public class SetPayPasswordFragment extends BaseFragment implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener, OnBackListener {

    /**
     * Values of the type argument, held in mFromType; they pick the texts, the request made in
     * confirmPassword and the factory used in gotoConfirmPassword, where only TYPE_CHANGE_PASSWORD
     * is handled separately.
     */
    public static final int TYPE_RESET_PASSWORD = 1;
    public static final int TYPE_SET_PASSWORD = 2;
    public static final int TYPE_CHANGE_PASSWORD = 3;
    public static final int TYPE_SET_PASSWORD_TO_BIND_CARD = 4;
    /**
     * True on the entry step and false on the confirmation step; onCreateView defaults it to true
     * when the argument is missing.
     */
    private boolean isFirst;
    /**
     * Hash of the first entry; it is set only on the confirmation step and compared there against
     * the hash of the second entry.
     */
    private String md5Password;
    private int mFromType;
    /**
     * The verify code and id card number are used only for TYPE_RESET_PASSWORD; they are copied
     * from the entry step into the confirmation step.
     */
    private String mVerifyCode;
    private String mIdCardNum;
    private TextView mTipTextView;
    private Button mConfirmButton;
    private GridPasswordView mGridPasswordView;
    private PasswordInputPad mPasswordInputPad;
    private TitleBarView mTitleBarView;
    private OnSetPasswordConfirmedListener mOnSetPasswordConfirmedListener;
    private BackHandledInterface mBackHandledInterface;
    /**
     * Current password supplied for TYPE_CHANGE_PASSWORD and forwarded to the confirmation step.
     */
    private String oldPassword;

    /**
     * Builds the confirmation step for every type except change; its only caller passes isFirst as
     * false.
     */
    private static SetPayPasswordFragment getNewInstanceForResetPassword(boolean isFirst, String md5PWD, int fromType, String verifyCode, String idCardNum) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirst", isFirst);
        args.putString("md5Password", md5PWD);
        args.putInt("type", fromType);
        args.putString("verifyCode", verifyCode);
        args.putString("idCardNum", idCardNum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirmation step for TYPE_CHANGE_PASSWORD; it carries the old password together with the
     * hash of the first entry.
     */
    private static SetPayPasswordFragment getNewInstanceForChangePassword(String oldPassword, int fromType, String md5Password) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirst", false);
        args.putInt("type", fromType);
        args.putString("oldPassword", oldPassword);
        args.putString("md5Password", md5Password);
        fragment.setArguments(args);
        return fragment;
    }

    private static SetPayPasswordFragment getNewInstanceFor(boolean isFirst, String md5Password, int fromType) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirst", isFirst);
        args.putString("md5Password", md5Password);
        args.putInt("type", fromType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry step with no extra data, as used for TYPE_SET_PASSWORD or
     * TYPE_SET_PASSWORD_TO_BIND_CARD.
     */
    public static SetPayPasswordFragment getNewInstance(int type) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirst", true);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry step for TYPE_CHANGE_PASSWORD; oldPassword is kept so that the confirmation step can
     * send it together with the new hash.
     */
    public static SetPayPasswordFragment getNewInstanceForChangePassword(int type, String oldPassword) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirst", true);
        args.putInt("type", type);
        args.putString("oldPassword", oldPassword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry step for TYPE_RESET_PASSWORD; the verify code and id card number travel on to the
     * confirmation step and then into resetPayPassword.
     */
    public static SetPayPasswordFragment getNewInstanceForReset(int type, String verifyCode, String idCardNum) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirst", true);
        args.putInt("type", type);
        args.putString("verifyCode", verifyCode);
        args.putString("idCardNum", idCardNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保证宿主Activity必须实现BackHandledInterface接口(明确为是什么接口)
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
            // 告诉BackHandledInterface本Fragment将要成为处理器
            this.mBackHandledInterface.setSelectedFragment(this);
        }
        // Without this check, the success paths in confirmPassword would have no host to notify.
        if (!(getActivity() instanceof OnSetPasswordConfirmedListener)) {
            throw new ClassCastException("Hosting Activity must implement OnPasswordConfirmedListener");
        }
        mOnSetPasswordConfirmedListener = (OnSetPasswordConfirmedListener) getActivity();
    }

    @Override
    public void onResume() {
        // Each new instance takes over the selected-fragment slot in onCreate, so registering
        // again on resume makes this fragment the selected one whenever it becomes active again.
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every factory sets arguments; a fragment built without them fails here because
        // getArguments() returns null.
        isFirst = getArguments().getBoolean("isFirst", true);
        md5Password = getArguments().getString("md5Password");
        mFromType = getArguments().getInt("type");
        mVerifyCode = getArguments().getString("verifyCode");
        mIdCardNum = getArguments().getString("idCardNum");
        oldPassword = getArguments().getString("oldPassword");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_set_pay_password, null);

        mTipTextView = (TextView) rootView.findViewById(R.id.tv_fragment_setPayPassword_tip);
        mConfirmButton = (Button) rootView.findViewById(R.id.btn_fragment_setPayPassword_confirm);
        mConfirmButton.setOnClickListener(this);
        // Stays disabled until onChanged sees exactly six characters.
        mConfirmButton.setEnabled(false);
        mGridPasswordView = (GridPasswordView) rootView.findViewById(R.id.gridpasswordview_fragment_setPayPassword_pwd);
        mPasswordInputPad = (PasswordInputPad) rootView.findViewById(R.id.pip_fragment_setPayPassword_inputPad);
        mPasswordInputPad.setGridPasswordView(mGridPasswordView);
        mGridPasswordView.setOnPasswordChangedListener(this);
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.tbv_fragment_setPayPassword_titlebar);
        mTitleBarView.setLeftViewBack();
        // A back tap on the title bar is routed to the host's handler rather than popping anything
        // here.
        mTitleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackHandledInterface.onFragmentBackClick();
            }
        });

        // On the entry step, set and bind-card show the set texts while reset and change show the
        // reset texts; the confirmation step shows the same texts for every type.
        if (isFirst) {
            if (mFromType == TYPE_SET_PASSWORD || mFromType == TYPE_SET_PASSWORD_TO_BIND_CARD) {
                mTipTextView.setText(R.string.fragment_setPayPassword_setPassword);
                mTitleBarView.setTitle(getString(R.string.fragment_setPayPassword_title));
            } else {
                mTipTextView.setText(R.string.fragment_setPayPassword_resetPassword);
                mTitleBarView.setTitle(getString(R.string.fragment_resetPayPassword_title));
            }
        } else {
            mTipTextView.setText(R.string.fragment_setPayPassword2_setPassword);
            mTitleBarView.setTitle(getString(R.string.fragment_setPayPassword2_title));
        }
        // The button is hidden after setup; a full entry still triggers onMaxLength through the
        // GridPasswordView listener.
        mConfirmButton.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_fragment_setPayPassword_confirm) {
            // Ignores a click with fewer than six digits; for example "12345" does nothing.
            if (mGridPasswordView.getPassWord().length() == 6) {
                onMaxLength(mGridPasswordView.getPassWord());
            }
        }

    }

    @Override
    public void onChanged(String psw) {
        mConfirmButton.setEnabled(psw.length() == 6);
    }

    @Override
    public void onMaxLength(String psw) {
        // Example: entering 123456 on the entry step opens the confirmation step with the MD5 of
        // "123456" as md5Password. Entering 123456 again there produces the same hash, which
        // matches in confirmPassword.
        if (isFirst) {
            // The grid is cleared before navigating, so a return after a mismatch starts with an
            // empty grid.
            mGridPasswordView.clearPassword();
            gotoConfirmPassword(Md5Util.getMD5String(psw));
            addAction(PayActions.MyCard.SetUpPaymentPassword.Goto_ConfirmPaymentPassword);
        } else {
            confirmPassword(Md5Util.getMD5String(psw));
        }
    }

    private void gotoConfirmPassword(String md5pwd) {
        switch (mFromType) {
            case TYPE_SET_PASSWORD:
                addAction(PayActions.SetUpPaymentPassword.Goto_ConfirmPaymentPassword);
                break;
            default:
                break;
        }
        SetPayPasswordFragment fragment = null;
        // Change keeps oldPassword; every other type carries the verify code and id card number,
        // which are null for the set and bind-card flows.
        if (mFromType == TYPE_CHANGE_PASSWORD) {
            fragment = getNewInstanceForChangePassword(oldPassword, mFromType, md5pwd);
        } else {
            fragment = getNewInstanceForResetPassword(false, md5pwd, mFromType, mVerifyCode, mIdCardNum);
        }
        // The confirmation step is added to this fragment's child manager over its root layout and
        // put on the back stack, so a mismatch can pop back to entry. commitAllowingStateLoss lets
        // the commit run even after state was saved, but the transaction may then be lost on
        // restore.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_left, R.anim.activity_in_from_left, R.anim.activity_out_to_right)
                .add(com.dradetor.framework.R.id.rl_setPayPasswordFragment_root, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void confirmPassword(String md5pwd) {
        // Hashes are compared, never raw digits, and md5Password, the hash of the first entry, is
        // what each request below sends.
        if (md5pwd.equals(md5Password)) {
            if (mFromType == TYPE_SET_PASSWORD) {
                CommonRequest.setPayPassword(mContext, md5Password, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                    @Override
                    protected void onSuccess(String json, BaseResponse bean) {
                        // The isVisible check skips the result if the screen was left while the
                        // request was running.
                        if (isVisible() && isResultOK(bean)) {
                            // The "from" argument is written only by getNewInstanceForAddCard.
                            if ("addCard".equals(getArguments().getString("from"))) {
                                addAction(PayActions.MyCard.SetUpPaymentPassword.Goto_MyCard, "", ActionExtrasUtil.getMeta("paypassword", ""));
                            } else {
                                addAction(PayActions.SetUpPaymentPassword.Goto_Recharge);
                            }
                            getChildFragmentManager().popBackStack();
                            mOnSetPasswordConfirmedListener.onSetPasswordConfirmed(md5pwd, null);
                        }
                    }
                });
            } else if (mFromType == TYPE_RESET_PASSWORD) {
                CommonRequest.resetPayPassword(mContext, md5Password, mVerifyCode, mIdCardNum, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                    @Override
                    protected void onSuccess(String json, BaseResponse bean) {
                        if (isVisible() && isResultOK(bean)) {
                            getChildFragmentManager().popBackStack();
                            mOnSetPasswordConfirmedListener.onSetPasswordConfirmed(md5pwd, null);
                        }
                    }

                });
            } else if (mFromType == TYPE_CHANGE_PASSWORD) {
                CommonRequest.changePayPassword(mContext, md5Password, oldPassword, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                    @Override
                    protected void onSuccess(String json, BaseResponse bean) {
                        if (isVisible() && isResultOK(bean)) {
                            getChildFragmentManager().popBackStack();
                            mOnSetPasswordConfirmedListener.onSetPasswordConfirmed(md5pwd, null);
                        }
                    }

                });
            } else if (mFromType == TYPE_SET_PASSWORD_TO_BIND_CARD) {
                // Binding a card makes no request here; the hash goes to the host right away.
                mOnSetPasswordConfirmedListener.onSetPasswordConfirmed(md5pwd, null);
            }
        } else {
            // On a mismatch, an analytics action is recorded for the set flow only, a warning
            // toast is shown, and the confirmation step is popped off the entry step's child back
            // stack.
            switch (mFromType) {
                case TYPE_SET_PASSWORD:
                    if ("addCard".equals(getArguments().getString("from"))) {
                        addAction(PayActions.MyCard.SetUpPaymentPassword.Goto_SetUpPaymentPassword, "", ActionExtrasUtil.getMeta("paypassword", ""));
                    } else {
                        addAction(PayActions.SetUpPaymentPassword.Goto_SetUpPaymentPassword);
                    }
                    break;
                default:
                    break;
            }
            Toast.makeText(mContext, R.string.fragment_setPayPassword_pwdNotSame, Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBack() {
        return false;
    }

    /**
     * Entry step tagged with from=addCard in its arguments, which confirmPassword checks when
     * choosing analytics actions.
     */
    public static SetPayPasswordFragment getNewInstanceForAddCard(int type_set_password) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFirst", true);
        args.putInt("type", type_set_password);
        args.putString("from", "addCard");
        fragment.setArguments(args);
        return fragment;
    }
}
