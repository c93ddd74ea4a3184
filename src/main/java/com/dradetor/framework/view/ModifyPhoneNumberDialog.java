package com.dradetor.framework.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.dradetor.framework.R;

/**
 * 输入手机号的对话框：与 {@link InputDialog} 相同，但点“确定”后不自动关闭（号码校验通过后由调用方 dissmiss()）
 */
public class ModifyPhoneNumberDialog extends InputDialog {

    public ModifyPhoneNumberDialog(Context context) {
        super(context);
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positive_btn) {
            if (onClickListener != null) {
                onClickListener.onPositiveButtonClick(edit.getText().toString());
            }
        } else {
            super.onClick(v);
        }
    }

    public void dissmiss() {
        dialog.dismiss();
    }
}
