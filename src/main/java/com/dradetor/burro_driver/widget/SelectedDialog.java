/*
 * Shows a two-option picker in an AlertDialog built from an inflated layout. The constructor
 * stores the type and starting item, then builds every view through init, so the chainable setters
 * work on views that already exist. Tapping a row updates selectedItem and swaps the two icon
 * drawables. The positive button dismisses the dialog and reports selectedItem to the listener,
 * and the negative button dismisses it and reports 0.
 */
package com.dradetor.burro_driver.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.view.CommonDialog;

public class SelectedDialog extends CommonDialog {


    /**
     * Used for inflating the layout and building the AlertDialog, so it must be set before init
     * runs.
     */
    Context mContext;
    /**
     * A value of 1 selects the first title and label set, and any other value selects the second
     * set.
     */
    int dialogType;

    TextView titleTV;
    TextView hintTV;
    TextView contentTV;
    TextView negativeTV;
    TextView positiveTV;

    ImageView itemOne;
    ImageView itemTwo;
    TextView textViewItemOne;
    TextView textViewItemTwo;
    RelativeLayout rlItemOne,rlItemTwo;

    /**
     * The choice passed to onPositiveButtonClick: 1 or 2 after a row tap, otherwise the
     * constructor's starting item, or 0 if that was 0.
     */
    int selectedItem=0;



    CheckBox neverShowCheckBox;

    Dialog dialog;

    SelectedDialog.OnButtonClickListener onClickListener;

    String prefKey;
    View neverShowView;

   /**
    * Only 1, 2 or 0 picks the starting icons. With 3, for example, neither branch in init runs and
    * the icons keep their layout defaults.
    */
   int mCurrentItem;

    public SelectedDialog(Context context,int type,int currentItems) {
        mContext = context;
        // These fields are assigned before init because init reads dialogType and mCurrentItem
        // while it builds the views.
        dialogType=type;
        mCurrentItem=currentItems;

        // A starting item of 0 leaves selectedItem at 0, although init still highlights the first
        // row.
        if(currentItems!=0){
            selectedItem=currentItems;
        }

        dialog = init();
    }

    @Override
    public Dialog init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_view, null);

        titleTV = (TextView) view.findViewById(R.id.title);
        contentTV = (TextView) view.findViewById(R.id.content);
        neverShowView = view.findViewById(R.id.never_show);
        neverShowView.setOnClickListener(this);
        neverShowCheckBox = (CheckBox) view.findViewById(R.id.never_show_check_box);
        hintTV = (TextView) view.findViewById(R.id.hint);

        negativeTV = (TextView) view.findViewById(R.id.negative_btn);
        negativeTV.setOnClickListener(this);
        positiveTV = (TextView) view.findViewById(R.id.positive_btn);
        positiveTV.setOnClickListener(this);
        textViewItemOne= (TextView) view.findViewById(R.id.tv_select_one);
        textViewItemTwo= (TextView) view.findViewById(R.id.tv_select_two);

        if(dialogType==1){
            titleTV.setText("使用性质");
            textViewItemOne.setText("营运");
            textViewItemTwo.setText("非营运");
        }else{
            titleTV.setText("所属性质");
            textViewItemOne.setText("个人");
            textViewItemTwo.setText("企业");
        }
        rlItemOne= (RelativeLayout) view.findViewById(R.id.rl_one);
        rlItemTwo= (RelativeLayout) view.findViewById(R.id.rl_two);

        itemOne = (ImageView)  view.findViewById(R.id.iv_item_1);
        itemTwo = (ImageView)  view.findViewById(R.id.iv_item_2);
        rlItemOne.setOnClickListener(this);
        rlItemTwo.setOnClickListener(this);
        // 0 is treated like 1 here, so a dialog opened with no current item shows the first option
        // as chosen.
        if(mCurrentItem==1||mCurrentItem==0){
            itemOne.setBackgroundResource(R.drawable.btn_select_per);
            itemTwo.setBackgroundResource(R.drawable.btn_select_cir);
        }else if(mCurrentItem==2){
            itemOne.setBackgroundResource(R.drawable.btn_select_cir);
            itemTwo.setBackgroundResource(R.drawable.btn_select_per);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        return builder.create();
    }

    public CommonDialog setDisplay(String title, String content, String negativeText, String positiveText) {
        // An empty title keeps the type-based title that init set, but content is always replaced,
        // even with null.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        contentTV.setText(content);
        // An empty label hides its button, so the listener callback for that button can then never
        // fire.
        if (TextUtils.isEmpty(negativeText)) {
            negativeTV.setVisibility(View.GONE);
        } else {
            negativeTV.setText(negativeText);
        }
        if (TextUtils.isEmpty(positiveText)) {
            positiveTV.setVisibility(View.GONE);
        } else {
            positiveTV.setText(positiveText);
        }
        return this;
    }

    @Override
    public CommonDialog setCancelable(boolean cancelable) {
        // Delegates to the AlertDialog built in init, which controls whether the back key or an
        // outside tap can close it.
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setOnButtonClickListener(SelectedDialog.OnButtonClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }


    @Override
    public void showNeverShowCheckBox() {
        neverShowView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isNeverShow() {
        return neverShowCheckBox.isChecked();
    }

    @Override
    public CommonDialog showHint(String hint) {
        // An empty hint leaves the hint view as it was, so an earlier hint stays visible.
        if (!TextUtils.isEmpty(hint)) {
            hintTV.setText(hint);
            hintTV.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the never-show row flips the checkbox, and isNeverShow reads that
        // state.
        if (v.getId() == R.id.never_show) {
            neverShowCheckBox.setChecked(!neverShowCheckBox.isChecked());
        } else if (v.getId() == R.id.negative_btn) {
            // The dialog is dismissed before the callback, so a listener that shows another dialog
            // opens it after this one closes.
            dialog.dismiss();
            if (onClickListener != null) {
                // The negative callback always passes 0 and ignores the current selection.
                onClickListener.onNegativeButtonClick(0);
            }
        } else if (v.getId() == R.id.positive_btn) {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onPositiveButtonClick(selectedItem);
            }
        } else if(v.getId()==R.id.rl_one){
            itemOne.setBackgroundResource(R.drawable.btn_select_per);
            itemTwo.setBackgroundResource(R.drawable.btn_select_cir);
            // Clicking a row only records the choice, and nothing is reported until the positive
            // button is pressed.
            selectedItem=1;
        } else if(v.getId()==R.id.rl_two){
            itemOne.setBackgroundResource(R.drawable.btn_select_cir);
            itemTwo.setBackgroundResource(R.drawable.btn_select_per);
            selectedItem=2;
        }
    }

    public interface OnButtonClickListener {
        void onNegativeButtonClick(int selectedItem);

        void onPositiveButtonClick(int selectedItem);
    }
}
