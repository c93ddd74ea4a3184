/*
 * Wraps an AlertDialog that shows the start and end addresses, an optional distance and a price
 * field for grabbing an order. The constructor builds the dialog, setDisplay fills it in, and show
 * displays it. The submit button checks the price and passes the raw text to
 * OnButtonClickListener.
 */
package com.dradetor.burro_driver.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.view.ToastView;

public class RobOrderDialog implements View.OnClickListener {

    Context mContext;
    Dialog dialog;

    TextView tvStartPlace;
    TextView tvEndPlace;
    TextView tvDistance;
    EditText etPrice;
    View layoutDistance;
    View dividerLine;

    OnButtonClickListener onClickListener;

    public RobOrderDialog(Context context) {
        mContext = context;
        dialog = init();
    }

    /**
     * Called once from the constructor; it keeps references to the inflated views so that
     * setDisplay and onClick can use them later.
     */
    public Dialog init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.rob_with_price_info, null);
        tvStartPlace = (TextView) view.findViewById(R.id.tv_start_address);
        tvEndPlace = (TextView) view.findViewById(R.id.tv_end_address);
        layoutDistance = view.findViewById(R.id.layout_distance);
        dividerLine = view.findViewById(R.id.view_divider);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        etPrice = (EditText) view.findViewById(R.id.et_input_price);

        Button submit = (Button) view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    public RobOrderDialog setDisplay(String startPlace, String endPlace, String distance) {
        // An empty start or end address leaves the text from the layout in place.
        if (!TextUtils.isEmpty(startPlace)) {
            tvStartPlace.setText(startPlace);
        }
        if (!TextUtils.isEmpty(endPlace)) {
            tvEndPlace.setText(endPlace);
        }
        // The distance row and its divider are hidden when the distance is empty or exactly
        // "约0公里".
        if (TextUtils.isEmpty(distance) || distance.equals("约0公里")) {
            layoutDistance.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            tvDistance.setText(distance);
        }
        return this;
    }


    public RobOrderDialog setOnButtonClickListener(OnButtonClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String price = etPrice.getText().toString();
                // An empty price only shows a toast, and the dialog stays open for another try.
                if (TextUtils.isEmpty(price)) {
                    ToastView.makeText(mContext, R.string.input_price_tip, Toast.LENGTH_SHORT).show();
                } else {
                    if (onClickListener != null) {
                        try {
                            // The value is parsed only to check it: "120" passes, while "12.5",
                            // "abc" or a number beyond the int range shows the error toast and
                            // keeps the dialog open.
                            Integer.parseInt(price);
                        } catch (NumberFormatException e) {
                            ToastView.makeText(mContext, R.string.price_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog closes before the callback runs, and the listener receives
                        // the string as typed.
                        dialog.dismiss();
                        onClickListener.onPositiveButtonClick(price);
                    } else {
                        // With no listener set, any non-empty text closes the dialog without being
                        // checked as a number.
                        dialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface OnButtonClickListener {

        void onPositiveButtonClick(String price);
    }
}
