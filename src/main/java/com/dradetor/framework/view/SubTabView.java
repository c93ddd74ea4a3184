/*
 * A RelativeLayout that inflates sub_tab into itself to show a tab label and a bottom line. When
 * checked, the label is red and the line shows; otherwise the label is grey and the line is
 * hidden. In XML, the tabName and checked attributes are applied in the attribute constructor.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.framework.R;

public class SubTabView extends RelativeLayout {

    Context mContext;
    TextView tabNameTv;
    View bottomLineV;

    public SubTabView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SubTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubTabView);
        // -1 marks a missing tabName attribute, in which case the layout's text is kept.
        int tabNameResId = typedArray.getResourceId(R.styleable.SubTabView_tabName, -1);
        if (tabNameResId != -1) {
            setTabName(tabNameResId);
        }

        boolean checked = typedArray.getBoolean(R.styleable.SubTabView_checked, false);
        setChecked(checked);
    }

    public void init() {
        inflate(mContext, R.layout.sub_tab, this);
        tabNameTv = (TextView) this.findViewById(R.id.tab_name);
        bottomLineV = (View) this.findViewById(R.id.tab_bottom_line);
    }

    public void setTabName(int resId) {
        tabNameTv.setText(resId);
    }

    /**
     * INVISIBLE hides the line but keeps its space, so switching tabs does not change the view's
     * height.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            tabNameTv.setTextColor(getResources().getColor(R.color.red_f75b47));
            bottomLineV.setVisibility(View.VISIBLE);
        } else {
            tabNameTv.setTextColor(getResources().getColor(R.color.grey_66));
            bottomLineV.setVisibility(View.INVISIBLE);
        }
    }
}
